package se.belneza.gdtr.graphics;

/**
 * Defines the action to take on a menu item being pressed.
 */
interface MenuAction {

	/**
	 * Called from MenuItem.run on a touch, just before GDTRMenu hides the menu.
	 */
	public abstract void run();

}
