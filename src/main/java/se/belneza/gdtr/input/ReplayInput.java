/*
 * Plays back a list of recorded ButtonState objects, one per read, and draws a blinking dot in the
 * top-right corner while doing so.
 */
package se.belneza.gdtr.input;

import android.graphics.Canvas;

import java.util.Iterator;
import java.util.List;

import se.belneza.gdtr.Paints;
import se.belneza.gdtr.graphics.SizedLayer;

public final class ReplayInput implements InputSource, SizedLayer {

    private Iterator iterator;
    private int frameCount = 0;
    private int radius = 15;

    public ReplayInput(List states) { iterator = states.iterator(); }

    @Override
    public final void release() { iterator = null; }

    @Override
    public final void draw(Canvas canvas, int width, int height) {
        // The dot has a radius of 15 and a 5 pixel margin, so its centre is at (width - 20, 20).
        if (frameCount < 25) canvas.drawCircle(width - radius - 5, radius + 5, radius, Paints.replayIndicator);
    }

    @Override
    public final void read(ButtonState state) {
        // Once the list runs out, state is left untouched; the scratch that InputHub passes in is
        // all false at that point.
        if (iterator.hasNext()) {
            ButtonState s = (ButtonState) iterator.next();

            state.up = s.up;
            state.down = s.down;
            state.left = s.left;
            state.right = s.right;

            frameCount++;
            // frameCount runs from 1 to 50 and then wraps to 0, so the dot shows for 25 of every
            // 51 reads, and it stops blinking once the list is used up.
            if (frameCount > 50) frameCount = 0;
        }
    }
}
