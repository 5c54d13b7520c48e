package se.belneza.gdtr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import se.belneza.gdtr.graphics.SizedLayer;

/**
 * A layer that draws a text message in the middle of the screen.
 * 
 *
 */
final class MessageOverlay implements SizedLayer {
    private Paint paint;
    final GameThread gameThread;
    private final boolean success;
    private final String text;
    float textScale;
    private Rect bounds;
    
    MessageOverlay(GameThread gameThread, boolean success, String message) {
        this.gameThread = gameThread;
        
        this.success = success;
        text = message;
        paint = new Paint();
        
        textScale = 1.0f;
        bounds = new Rect();
    }
    
    @Override
    public final void release() {
    }
        
    /**
     * On repaint, uses white text for a success message and scales the text
     * size with the display scale.
     */
    @Override
    public final void draw(Canvas canvas, int width, int height) {
        // At Settings.scale 1.0 this is 43.3333 × 2 ≈ 86.7 px.
        textScale = 43.3333f * Settings.scale * 2.0f;
        
        // Only success messages are set to white. Other messages keep the Paint default color,
        // which is black.
        if (success)
            paint.setARGB(255, 255, 255, 255);
        
        paint.setTextSize(textScale);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setShadowLayer(3.0f, 2.0f, 2.0f, Color.BLACK);
        
        paint.getTextBounds(text, 0, text.length(), bounds);
        
        // Centred horizontally on the measured width. The y value is the baseline, so the text
        // sits just above the middle.
        canvas.drawText(text, (width / 2.0f - bounds.width() / 2.0f), 
            (float) height/2, paint);
    }
}
