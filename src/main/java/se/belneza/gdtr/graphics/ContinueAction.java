/*
 * When pressed, toggles the menu through the menu's shared game thread callback.
 */
package se.belneza.gdtr.graphics;

final class ContinueAction
		implements
			MenuAction {
	final GDTRMenu	menu;

	ContinueAction(GDTRMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.callback.toggleMenu();
	}
}
