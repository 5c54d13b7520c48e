package se.belneza.gdtr.graphics;

import android.graphics.Canvas;

/**
 * A drawable layer.
 */
public abstract interface Layer {

	/**
	 * Release any resources.
	 */
	public abstract void release();

	/**
	 * Draws the layer.
	 * 
	 * @param c
	 *            The canvas to draw on.
	 */
	public abstract void draw(Canvas c);

}
