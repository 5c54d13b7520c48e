/*
 * Draws a title, and an optional subtitle below it, as outlined white text at the bottom left of
 * the overlay area, or at the top when flipped. The paints are configured, and the text shrunk to
 * fit, only when the display size changes. Frames in between reuse the cached text bounds. Each
 * string is stroked in black and then filled in white at the same spot, which gives it a dark
 * border.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TitledLabel implements SizedLayer {
    private long startTime;
    private Rect titleBounds;
    Rect subtitleBounds;
    private boolean visible;
    /**
     * Starting size. Every reconfiguration resets both paints to this size before the fit loop
     * shrinks them.
     */
    private float textSize = 25;
    /**
     * The -1 start values make the first draw with any real size configure the paints.
     */
    private float lastWidth = -1;
    private float lastHeight = -1;
    private Paint strokePaint;
    private Paint fillPaint;
    private char[] digitMask;
    private boolean firstFrame;
    private String title;
    private String subtitle;
    private Boolean flipped = false;
    
    public TitledLabel(String title, String subtitle) {
        strokePaint = new Paint();
        fillPaint = new Paint();
        visible = true;
        firstFrame = true;
        digitMask = new char[]{
            '9', '9', ':', '9', '9', ':', '9', '9'
        };
        titleBounds = new Rect();
        subtitleBounds = new Rect();
        this.title = title;
        this.subtitle = subtitle;
    }
    
    /**
     * When not flipped, topPadding is measured up from the bottom edge. The stroke pass runs
     * first, so the fill covers the inside of the black border.
     */
    private void drawLabel(Canvas canvas, int canvasHeight, String str, int leftPadding, int topPadding)
    {
        // When flipped, the label is placed from the top instead of from the bottom
        if (flipped)
        {
            canvas.drawText(str, 0, str.length(), leftPadding, topPadding,
                strokePaint);
            canvas.drawText(str, 0, str.length(), leftPadding, topPadding,
                fillPaint);
        }
        else
        {
            canvas.drawText(str, 0, str.length(), leftPadding, canvasHeight - topPadding,
                strokePaint);
            canvas.drawText(str, 0, str.length(), leftPadding, canvasHeight - topPadding,
                fillPaint);
        }
    }
    
    @Override
    public void release() {
    }
    
    @Override
    public void draw(Canvas canvas, int displayWidth, int displayHeight) {
        if (!visible)
        {
            return;
        }
        if ((lastWidth != displayWidth) || (lastHeight != displayHeight))
        {
            lastWidth = displayWidth;
            lastHeight = displayHeight;
            // The size is recorded before this check, so a zero or negative size is not retried
            // until the size changes again.
            if ((lastWidth <= 0) || (lastHeight <= 0))
            {
                return;
            }
            strokePaint.setARGB(255, 0, 0, 0);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.5f);
            strokePaint.setAntiAlias(true);
            strokePaint.setTextSize(textSize);
            strokePaint.setTextScaleX(1.2f);
            strokePaint.setShadowLayer(1, 1, 1, 0xff000000);
            
            fillPaint.setARGB(255, 255, 255, 255);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setStrokeWidth(2.5f);
            fillPaint.setAntiAlias(true);
            fillPaint.setTextSize(textSize);
            fillPaint.setTextScaleX(1.2f);
            
            float textWidth = strokePaint.measureText(title);
            // Each pass cuts text size and stroke width by 10% until the title fits in 45% of the
            // width. A title measuring 300 on a 500-wide display, whose allowed width is 225,
            // needs about three passes: 243, then 219. An empty title measures 0 and is never
            // shrunk.
            while (textWidth > lastWidth * 0.45f)
            {
                strokePaint.setTextSize(strokePaint.getTextSize() * 0.9f);
                strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() * 0.9f);
                fillPaint.setTextSize(fillPaint.getTextSize() * 0.9f);
                fillPaint.setStrokeWidth(fillPaint.getStrokeWidth() * 0.9f);
                textWidth = strokePaint.measureText(title);
            }
            // Bounds are taken from the stroke paint after shrinking. The subtitle shares the
            // title's final size, so it is never fitted on its own.
            strokePaint.getTextBounds(title, 0, title.length(), titleBounds);
            
            if (subtitle != null)
            {
                strokePaint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
            }
        }
        if (firstFrame)
        {
            startTime = System.currentTimeMillis();
            firstFrame = false;
        }
        // The left margin equals the title's text height.
        int padding = titleBounds.height();
        if (subtitle != null) 
        { 
            // With a subtitle 10 high, the title's baseline sits 40 from the edge and the
            // subtitle's 20. The title's placement depends on the subtitle's height, not on its
            // own.
            drawLabel(canvas, displayHeight, title, padding, subtitleBounds.height() * 2 + subtitleBounds.height() * 2);
            drawLabel(canvas, displayHeight, subtitle, padding, subtitleBounds.height() * 2);
        }
        else
        {
            drawLabel(canvas, displayHeight, title, padding, titleBounds.height() * 2);
        }
    }

	/**
	 * A null value makes the next draw throw when the Boolean is unboxed in drawLabel.
	 */
	public void setFlipped(Boolean flipped) {
		this.flipped = flipped;
	}
}
