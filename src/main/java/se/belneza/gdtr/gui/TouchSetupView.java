/*
 * Lets the user place four on-screen control buttons in turn. Each press records a point and
 * stores it in ShapeCache under the current step, with a landscape flag that is true when width
 * exceeds height. A drag moves that point, and a release advances to the next prompt. Width and
 * height come from the most recent onDraw. Once step reaches 4, presses add nothing.
 */
package se.belneza.gdtr.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.Paints;
import se.belneza.gdtr.ShapeCache;

public class TouchSetupView extends View {

	/**
	 * Static, so all instances share it. It is the same object added to points, so dragging it
	 * moves its drawn circle.
	 */
	static Vec2 current = null;
	/**
	 * Both stay 0 until the first draw, so an earlier press takes the portrait branch because 0 >
	 * 0 is false.
	 */
	private int width = 0, height = 0;
	private int step = 0;
	
	private String[] prompts = {"Place the accelerate button", 
								"Place the brake button",
								"Place the lean forwards button",
								"Place the lean backwards button",
								"Done!"};
	
	private List<Vec2> points = new ArrayList<Vec2>();
	private Paint paint;
	
	public TouchSetupView(Context context, AttributeSet attrs) {
    	
        super (context, attrs);  
        initPaint();
    }

    public TouchSetupView(Context context, AttributeSet attrs, int defStyle) {
    	
        super (context, attrs, defStyle);  
        initPaint();
    }

	private void initPaint() {
    	paint = new Paint(Paints.foreground);
    	paint.setTextSize(25f);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		width = canvas.getWidth();
		height = canvas.getHeight();
		canvas.drawRect(0, 0, width, height, Paints.background);
		canvas.drawText(prompts[step], 10.0f, 30.0f, paint);
		for (Vec2 p : points) {
			canvas.drawCircle((float)p.x, (float)p.y, 35.0f, Paints.foreground);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.w("GDTR", "Down (" + event.getX() + ", " + event.getY() + ")");
			// Steps 0 to 3 match the four button prompts; step 4 is "Done!" and records nothing.
			if(step <= 3) {
				current = new Vec2(event.getX(), event.getY());
				points.add(current);
				if( width > height) {
					ShapeCache.putShape(true, step, current);
				} else {
					ShapeCache.putShape(false, step, current);
				}
			}
			break;
	
		case MotionEvent.ACTION_MOVE:	
			Log.w("GDTR", "Move (" + event.getX() + ", " + event.getY() + ")");
			// current is not cleared on release, so after the last placement a drag still moves
			// the last-placed point.
			if(current != null) {
				current.x = event.getX();
				current.y = event.getY();	
			} 
		break;
	
		case MotionEvent.ACTION_UP:						
			Log.w("GDTR", "Up (" + event.getX() + ", " + event.getY() + ")");
			// Advances only on release, so one press-and-drag places exactly one button, and step
			// stops at 4, the index of "Done!".
			if(step <= 3) step++;	
		break;
		}
		invalidate();
		return true;
	}
}
