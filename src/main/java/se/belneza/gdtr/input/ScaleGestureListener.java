/*
 * Pinch listener for ScaleTouchInput that clamps the owner's scale to 0.1 to 5 and copies it to
 * CameraZoom.zoom.
 */
package se.belneza.gdtr.input;

import android.view.ScaleGestureDetector;

import se.belneza.gdtr.graphics.CameraZoom;

/**
 * Scaling gesture listener.
 */

final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ScaleTouchInput owner;
	
	ScaleGestureListener(ScaleTouchInput owner){ this.owner = owner; }
	
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
    	owner.scale *= detector.getScaleFactor();
    	owner.scale = Math.max(0.1f, Math.min(owner.scale, 5.0f));
        CameraZoom.zoom = owner.scale;

        return true;
    }
    
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector){
    	// Refuses to start a pinch whose finger span exceeds owner.threshold. Example: a view 1080
    	// wide gives a threshold of 540, so fingers 600 apart don't zoom.
    	return detector.getCurrentSpan() > owner.threshold ? false : super.onScaleBegin(detector);
    }
}
