/*
 * Touch overlay with no buttons that only passes events to a pinch detector, whose listener zooms
 * the camera starting from a scale of 2.
 */
package se.belneza.gdtr.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Touch overlay without controls.
 */

public final class ScaleOverlayTouch implements TouchOverlay {
    float scale = 2f;
    private ScaleGestureDetector detector;
    
    public ScaleOverlayTouch(Context context) { detector = new ScaleGestureDetector(context, new OverlayScaleListener(this)); }
    
    @Override
    public final void onUpdate() {}

    @Override
    public final boolean onTouch(View notUsed, MotionEvent event) {
        if (event != null) detector.onTouchEvent(event);
        // Always consumes the event, even a null one.
        return true;
    }
}
