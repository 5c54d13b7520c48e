/*
 * Turns Android key events into four button flags and serves them as an InputSource. onKey sets a
 * flag on key down and clears it on key up, matching first against four configurable key codes and
 * then against fixed fallback keys. read copies the flags into the caller's state, or forces down
 * only during the start countdown. Both methods lock on the instance, so the four flags are copied
 * as one consistent set.
 */
package se.belneza.gdtr.input;

import android.view.KeyEvent;
import android.view.View;

import se.belneza.gdtr.ShapeCache;
import se.belneza.gdtr.simulation.Engine;

public final class KeyInput implements View.OnKeyListener, InputSource {

	/**
	 * Simple keyboard controller.
	 */

	private boolean up = false;
	private boolean down = false;
	private boolean left = false;
	private boolean right = false;
    /**
     * Filled from ShapeCache.getInt(0) to getInt(3); the slots map to up, down, right and left in
     * that order, with right before left.
     */
    private int[] keyCodes = new int[4];
	/**
	 * Starts null, so setClock must be called before the first read.
	 */
	private Engine frameClock = null;

	/**
	 * Constructor.
	 */

	public KeyInput() {
        for(int i = 0; i < 4; i++) keyCodes[i] = ShapeCache.getInt(i);
    }

	/**
	 * Update button state
	 */

	@Override
	public final void read(ButtonState state) {
        synchronized (this) {
            // While the clock reports fewer than 90 frames, only down is reported, whatever keys
            // are held; presses are still tracked, so a key held past frame 90 takes effect at
            // that point.
            if (frameClock.getFrameCount() < 90) {
                state.up = false;
                state.down = true;
                state.left = false;
                state.right = false;
            } else {
                state.up = up;
                state.down = down;
                state.left = left;
                state.right = right;
            }
        }
	}

	/**
	 * Set clock used during the start countdown.
	 * @param clock Engine instance.
	 */
	
	public final void setClock(Engine clock){ frameClock = clock; }

    /**
     * Handle key event.
     * @param v View.
     * @param keyCode Key.
     * @param event Key event.
     * @return True if event was handled, false otherwise.
     */

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
        synchronized (this) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // The configurable codes are tested before the fixed keys and return at the first
                // match, so if keyCodes[0] were KEYCODE_A, pressing A would set up, not down.
                if (keyCodes[0] == keyCode) { up = true; return true; }
                if (keyCodes[1] == keyCode) { down = true; return true; }
                if (keyCodes[2] == keyCode) { right = true; return true; }
                if (keyCodes[3] == keyCode) { left = true; return true; }

                // Each direction has a digit key, a D-pad key and a letter key; a repeated
                // ACTION_DOWN from a held key just sets the flag again.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_Q:
                        up = true;
                        return true;
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_A:
                        down = true;
                        return true;
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_O:
                        left = true;
                        return true;
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_P:
                        right = true;
                        return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Releases are matched in the same order as presses, so a key code always clears
                // the same flag it set.
                if (keyCodes[0] == keyCode) { up = false; return true; }
                if (keyCodes[1] == keyCode) { down = false; return true; }
                if (keyCodes[2] == keyCode) { right = false; return true; }
                if (keyCodes[3] == keyCode) { left = false; return true; }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_Q:
                        up = false;
                        return true;
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_A:
                        down = false;
                        return true;
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_O:
                        left = false;
                        return true;
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_P:
                        right = false;
                        return true;
                }
            }

            // Unmatched keys and actions other than down and up return false, leaving the event
            // unconsumed.
            return false;
        }
	}
}
