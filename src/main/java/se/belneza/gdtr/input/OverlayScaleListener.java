/*
 * Pinch listener for ScaleOverlayTouch: multiplies the owner's scale by each gesture step, clamps
 * it to 0.1 to 5, and writes it to CameraZoom.zoom. Example: a scale of 2 and a factor of 3 give
 * 6, which is clamped to 5.
 */
package se.belneza.gdtr.input;

import android.view.ScaleGestureDetector;

import se.belneza.gdtr.graphics.CameraZoom;

/**
 * Overlay scaling gesture listener.
 */
final class OverlayScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ScaleOverlayTouch owner;

    OverlayScaleListener(ScaleOverlayTouch owner) { this.owner = owner; }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        owner.scale *= detector.getScaleFactor();
        owner.scale = Math.max(0.1f, Math.min(owner.scale, 5.0f));
        CameraZoom.zoom = owner.scale;
        return true;
    }
}
