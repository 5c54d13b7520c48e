/*
 * Multi-touch arrow buttons like MultiTouchInput, with an optional pinch detector that zooms the
 * camera. Every event goes to the detector first and is then hit-tested for buttons, so the
 * fingers of a pinch also press any buttons under them.
 */
package se.belneza.gdtr.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Multi touch controller with scaling.
 */

public final class ScaleTouchInput extends TouchControls {
	private ScaleGestureDetector scaleDetector = null;
	
	float scale = 2f;
	/**
	 * -1 means unset; the first event sets it to half the view width, which ScaleGestureListener
	 * uses as the widest span allowed to start a pinch.
	 */
	int threshold = -1;
	
	public ScaleTouchInput(Context context, Boolean pinch){
		if(pinch){ scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener(this)); }
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		left = false;
		right = false;
		up = false;
		down = false;
		
		pointers:
		if (event != null) {
			int index = -1;
			if(scaleDetector != null){
				// With pinch enabled, view must be non-null here.
				if(threshold == -1) threshold = view.getWidth() / 2;
				
				scaleDetector.onTouchEvent(event);
			}
			
			switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_MOVE:
	            case MotionEvent.ACTION_POINTER_DOWN:
		            break;
	            case MotionEvent.ACTION_POINTER_UP:
	            	// getActionIndex gives the lifting pointer, which is left out of the hit test
	            	// below.
	            	index = event.getActionIndex();
		            break;
	            // Any other action leaves every button released
	            default: break pointers;
            }

            for(int i = 0, n = event.getPointerCount(); i < n; i++ ) if (i != index) hitButton(event.getX(i), event.getY(i));
		}

        synchronized (this) {
            state.up = up;
            state.down = down;
            // As in MultiTouchInput, left and right are crossed when copied into state.
            state.left = right;
            state.right = left;
        }

		return true;
	}
}
