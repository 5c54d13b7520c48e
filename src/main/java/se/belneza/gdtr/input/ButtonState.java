package se.belneza.gdtr.input;

import java.io.Serializable;

/**
 * Represents state of four directional buttons in order:
 *
 * 	 up
 *
 * left   right
 *
 * 	down
 *
 */

public final class ButtonState implements Serializable {
	/**
	 * Plain mutable flags; all false means no button is pressed.
	 */
	public boolean up = false;
	public boolean down = false;
	public boolean left = false;
	public boolean right = false;
}
