/*
 * Paints a full-screen background and one of five prompts, chosen by the public step counter that
 * outside code advances. Any step above 4 shows the final "Done!" prompt.
 */
package se.belneza.gdtr.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import se.belneza.gdtr.Paints;

/**
 * Keyboard configuration view
 *
 */
public class KeyboardSetupView extends View {

    /**
     * Indexes prompts and must not be negative; onDraw clamps values above 4.
     */
    public int step = 0;

	private String[] prompts = {"Press the accelerate button", 
								"Press the brake button",
								"Press the lean forwards button",
								"Press the lean backwards button",
								"Done!"};

	private Paint paint;

    public KeyboardSetupView(Context context, AttributeSet attrs, int defStyle) {
    	
        super (context, attrs, defStyle);  
        initPaint();
    }

    public KeyboardSetupView(Context context, AttributeSet attrs) {
    	
        super (context, attrs);  
        initPaint();
    }

    private void initPaint() {
    	// Copies the shared foreground paint, so changing the text size here leaves the shared
    	// paint unchanged.
    	paint = new Paint(Paints.foreground);
    	paint.setTextSize(25f);
	}

	@Override
    public void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), Paints.background);
		// The clamp is written back to step, so later reads also see at most 4.
		if(step > 4) step = 4;
		canvas.drawText(prompts[step], 10.0f, 30.0f, paint);
    }   

}
