/*
 * InputHub that stores a copy of the combined state after every update, building a list of one
 * ButtonState per frame that getRecords returns.
 */
package se.belneza.gdtr.input;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorder.
 */

public final class RecordingInput extends InputHub {
	
	/**
	 * Combined state recorder.
	 */
    private ArrayList records = new ArrayList();

    public RecordingInput(InputSource source) { super(source); }

    /**
     * Combined input state.
     */

    @Override
    public final void update() {
        // super.update must run first so the copy holds this frame's merged flags; a new object is
        // needed because state is reused on every update.
        super.update();

        ButtonState copy = new ButtonState();
        copy.up = state.up;
        copy.down = state.down;
        copy.left = state.left;
        copy.right = state.right;

        records.add(copy);
    }

    /**
     * Get records.
     */

    @Override
    public final List getRecords() { return records; }
}
