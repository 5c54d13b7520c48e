/*
 * Finishes the game thread with result code 23 and an empty Intent that carries no extras.
 */
package se.belneza.gdtr.graphics;

import android.content.Intent;

final class ChooseLevelAction
		implements
			MenuAction {
	final GDTRMenu	menu;

	ChooseLevelAction(GDTRMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		Intent data = new Intent();
		menu.callback.finishWithResult(23, data);
	}
}
