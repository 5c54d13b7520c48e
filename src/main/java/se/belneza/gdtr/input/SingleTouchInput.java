/*
 * Arrow buttons driven by the first pointer only: each down, move or pointer event tests that
 * pointer's position, and up, cancel or any other action leaves every button released.
 */
package se.belneza.gdtr.input;

import android.view.MotionEvent;
import android.view.View;

/**
 * Single touch buttons.
 */

public final class SingleTouchInput extends TouchControls {
    @Override
    public final boolean onTouch(View notUsed, MotionEvent event) {
        left = false;
        right = false;
        up = false;
        down = false;
        if (event != null)
            switch (event.getAction()  & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    hitButton(event.getX(), event.getY());
                    break;
                default:
                    break;
            }

        synchronized (this) {
            state.up = up;
            state.down = down;
            // As in the other touch inputs, right goes to state.left and left goes to state.right.
            state.left = right;
            state.right = left;
        }

        return true;
    }
}
