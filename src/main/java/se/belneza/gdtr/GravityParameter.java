/*
 * Turns the rider into free bodies when the session reports a crash. On event 1 it gives every
 * body of the scene mass 1 and enables it, calls fix on each spring, and sets both detached flags
 * on the bike state so drawing treats the frame as loose. Every other event type is ignored, and
 * the progress value is never read. The scene and bike are taken at construction, and nothing
 * resets them, so the change is one-way.
 */
package se.belneza.gdtr;

import java.util.List;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Spring;

/**
 * At the crash the rider falls loose from the bike.
 */
public final class GravityParameter implements GameEventListener {

    private final Scene scene;
    private final LevelState state;

    public GravityParameter(Scene scene, LevelState state) {
        this.scene = scene;
        this.state = state;
    }

    /**
     * Event 1 (crash) gives every rider body mass and track contact and fixes its springs; the
     * session fires it once.
     */
    @Override
    public final void onEvent(int eventType, int progress) {
        if (eventType == 1) {
            // The raw List is cast element by element; any non-Body entry would throw
            // ClassCastException here.
            List bodies = scene.getBodies().getBodies();
            for (int i = 0; i < bodies.size(); i++) {
                Body body = (Body) bodies.get(i);
                // A mass of 1 lets the engine move these bodies from now on, instead of
                // Scene.update placing them.
                body.mass = 1.0;
                body.enabled = true;
            }
            List springs = scene.getSprings();
            for (int i = 0; i < springs.size(); i++) {
                ((Spring) springs.get(i)).fix();
            }
            state.firstDetached = true;
            state.secondDetached = true;
        }
    }
}
