package se.belneza.gdtr.graphics;

import android.graphics.Canvas;

/**
 * A layer drawn with the size of the view.
 */
public interface SizedLayer {
	/**
	 * Release any resources.
	 */
	public abstract void release();

	/**
	 * Draws the layer.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 * @param currentWidth
	 *            The view width.
	 * @param currentHeight
	 *            The view height.
	 */
	public abstract void draw(Canvas canvas, int currentWidth, int currentHeight);

	
}
