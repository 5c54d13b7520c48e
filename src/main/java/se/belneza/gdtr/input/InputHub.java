/*
 * Merges the readings of several InputSources into one ButtonState per update and pushes the
 * result to registered ButtonSource handlers and ButtonListener listeners. update clears state,
 * lets each source write into one shared scratch state, ORs every true flag into state, and then
 * calls dispatch. reset clears state and dispatches without reading any source. state is protected
 * so that RecordingInput can copy it after super.update().
 */
package se.belneza.gdtr.input;

import java.util.ArrayList;
import java.util.List;

public class InputHub implements Controller {
    private List sources = new ArrayList();
    private List handlers = new ArrayList();
    private List listeners = new ArrayList();
    protected ButtonState state = new ButtonState();
    private ButtonState scratch = new ButtonState();

    InputHub(InputSource source) { sources.add(source); }

    /**
     * Dispatch state to listeners
     */

    private void dispatch() {
        int i;
        int size;
        // Up takes precedence over down: a handler gets onStart if up is set, else onTick if down
        // is set, else onStop, so each handler gets exactly one call per dispatch.
        for (i = 0, size = handlers.size(); i < size; i++) {
            ButtonSource h = (ButtonSource) handlers.get(i);

            if (state.up) h.onStart();
            else if (state.down) h.onTick();
            else h.onStop();

        }

        for (i = 0, size = listeners.size(); i < size; i++) {
            ButtonListener l = (ButtonListener) listeners.get(i);

            // Right takes precedence over left here, giving onRelease, then onPress, and onHold
            // when neither is set.
            if (state.right) l.onRelease();
            else if (state.left) l.onPress();
            else l.onHold();
        }
    }

    /**
     * Update combined input state and notify listeners of changes.
     */

    @Override
    public synchronized void update() {
        state.up = false;
        state.down = false;
        state.left = false;
        state.right = false;

        // Example: one source reports up and another reports left, so state ends with both up and
        // left true.
        for (int i = 0, size = sources.size(); i < size; i++) {
            InputSource s = (InputSource) sources.get(i);
            // Each true flag is cleared right after it is copied, so scratch is all false before
            // the next source reads into it.
            s.read(scratch);
            if (scratch.up) {
                state.up = true;
                scratch.up = false;
            }
            if (scratch.down) {
                state.down = true;
                scratch.down = false;
            }
            if (scratch.left) {
                state.left = true;
                scratch.left = false;
            }
            if (scratch.right) {
                state.right = true;
                scratch.right = false;
            }
        }

        // Runs on every update, whether or not the state changed.
        dispatch();
    }

    /**
     * Add a new input source to the hub.
     * @param source New source.
     */

    public final void addSource(InputSource source) { sources.add(source); }

    /**
     * Add a listener.
     * @param listener Opaque listener.
     */

    public final void addListener(ButtonListener listener) { listeners.add(listener); }

    public final void addHandler(ButtonSource handler) { handlers.add(handler); }

    /**
     * Get records.
     */

    @Override
    public List getRecords() { return null; }

    /**
     * Reset input and dispatch notification.
     */

    @Override
    public final void reset() {
        state.up = false;
        state.down = false;
        state.left = false;
        state.right = false;
        // With every flag false, handlers get onStop and listeners get onHold.
        dispatch();
    }
}
