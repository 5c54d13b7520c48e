/*
 * Draws a horizontal progress bar near the bottom of the overlay area. Its light fill grows with
 * the tracked body's x position, measured from min plus padding up to max. The track and thumb
 * rectangles are recomputed only when the view size changes. Each frame then moves only the
 * thumb's right edge.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import se.belneza.gdtr.physics.Body;

public final class RangeSlider implements SizedLayer {
    private final double minValue;
    private final double maxValue;
    private final Body model;
    private final double padding;
    private float viewWidth;
    private float viewHeight;
    private RectF track;
    private RectF thumb;
    private Paint darkPaint;
    private Paint lightPaint;
    
    public RangeSlider(double min, double max, Body trackedBody, double offset) {
    	viewWidth = 0;
    	viewHeight = 0;
    	track = new RectF();
    	thumb = new RectF();
    	darkPaint = new Paint();
    	lightPaint = new Paint();
    	
        minValue = min;
        maxValue = max;
        model = trackedBody;
        padding = offset;
        darkPaint.setARGB(255, 0, 0, 0);
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setAntiAlias(true);
        lightPaint.setARGB(255, 255, 255, 255);
        lightPaint.setStyle(Paint.Style.FILL);
        lightPaint.setAntiAlias(true);
    }
    
    @Override
    public final void release() {
    }
    
    @Override
    public final void draw(Canvas canvas, int width, int height) {
        if ((width <= 0) || (height <= 0))
        {
            return;
        }
        // The layout is cached by size.
        if (viewWidth != width || viewHeight != height)
        {
            viewWidth = width;
            viewHeight = height;
            
            // The track runs from width/4.2 to three times that, 4 pixels tall around 97% of the
            // height. For an 840 by 500 view it spans x 200 to 600 and y 483 to 487.
            track.set((int)(viewWidth / 4.2), (int)(9.7 * (viewHeight / 10f)) - 2, 
                (int) (viewWidth / 4.2 * 3.0), (int)(9.7 * (viewHeight / 10f) + 2));
            // The thumb is inset one pixel from the track's left and top. Its right edge starts
            // left of its left edge until the per-frame update below sets it.
            thumb.set((int)(viewWidth / 4.2) + 1, (int) (9.7 * (viewHeight / 10f)) - 1,
                (int) (viewWidth / 4.2) - 1, (int)(9.7 * (viewHeight / 10f) + 1));
        }
        
        // With min 0, padding 100 and max 1100, a body at x 600 gives value 0.5, so the thumb
        // covers half the track. Positions before the padded start clamp to an empty bar. The
        // right edge never goes past one pixel inside the track's end.
        double range = maxValue - (minValue + padding);
        double value = model.position.x - (minValue + padding);
        
        value = Math.max(value, 0);
        value /= range;
        float right = (float) (value * track.width());
        
        thumb.right = Math.min(right + thumb.left, track.right - 1);
        
        // Render slider graphics:
        canvas.drawRect(track, darkPaint);
        
        // Dark circles of radius 6.5 with light circles of radius 5.5 on top give each track end a
        // ringed cap.
        canvas.drawCircle(track.left, track.centerY(), 6.5f, darkPaint);
        canvas.drawCircle(track.right, track.centerY(), 6.5f, darkPaint);
        canvas.drawCircle(track.left, track.centerY(), 5.5f, lightPaint);
        canvas.drawCircle(track.right, track.centerY(), 5.5f, lightPaint);
        
        canvas.drawRect(thumb, lightPaint);
    }
}
