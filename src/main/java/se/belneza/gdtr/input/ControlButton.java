/*
 * Holds the normal and pressed bitmaps of one on-screen arrow button and draws one of them at a
 * point shifted up and left by half of the owner's buttonSize. TouchControls creates four of these
 * whenever the view size changes, and recycles them before it makes new ones.
 */
package se.belneza.gdtr.input;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import se.belneza.gdtr.physics.Vec2;

final class ControlButton {
    final TouchControls owner;
    final Bitmap normal;
    final Bitmap pressed;
    final Vec2 position;

    public ControlButton(TouchControls owner, Bitmap normal, Bitmap pressed, Vec2 position) {
        this.owner = owner;
        this.normal = normal;
        this.pressed = pressed;
        // owner.buttonSize must already be set, and buttonSize / 2 is integer division, so a size
        // of 180 shifts the point by 90 on each axis.
        this.position = new Vec2(position);
        this.position.x -= owner.buttonSize / 2;
        this.position.y -= owner.buttonSize / 2;
    }

    void draw(boolean isReleased, Canvas canvas) {
        // FADING_IN and FADING_OUT draw the same as VISIBLE; only INVISIBLE draws nothing.
        if(owner.visibility != Visibility.INVISIBLE)
            if(isReleased) canvas.drawBitmap(normal, (float) position.x, (float) position.y, owner.buttonPaint);
            else canvas.drawBitmap(pressed, (float) position.x, (float) position.y, owner.buttonPaint);
    }

    public final void recycle() {
        normal.recycle();
        pressed.recycle();
    }
}
