/*
 * Sets the four button flags from every pointer currently on the screen, then publishes them to
 * the shared state that read() copies out.
 */
package se.belneza.gdtr.input;

import android.view.MotionEvent;
import android.view.View;

/**
 * Multi touch buttons.
 */

public final class MultiTouchInput extends TouchControls {
    @Override
    public final boolean onTouch(View notUsed, MotionEvent event) {
        // The flags are rebuilt from scratch on each event, so lifting a finger releases its
        // button.
        left = false;
        right = false;
        up = false;
        down = false;

        pointers:
        if (event != null) {
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            int index = -1;

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifting pointer is still in the event; its index is taken from the
                    // action bits and skipped below. Example: with two fingers down and the second
                    // lifting, only pointer 0 is tested.
                    index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    break;
                default:
                    // Any other action leaves every button released
                    break pointers;
            }

            for(int i = 0; i < event.getPointerCount(); i++) if (i != index) hitButton(event.getX(i), event.getY(i));
        }

        synchronized (this) {
            state.up = up;
            state.down = down;
            // Left and right are written crosswise: the right flag goes to state.left and the left
            // flag to state.right.
            state.left = right;
            state.right = left;
        }

        return true;
    }
}
