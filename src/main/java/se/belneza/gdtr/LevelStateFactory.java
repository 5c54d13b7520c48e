/*
 * Builds the whole bike for a start point. It creates four bodies, places them relative to that
 * point, wires the drive controller, registers the bodies with the state, and joins every pair
 * with a spring. The result is ready to add to an Engine.
 */
package se.belneza.gdtr;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Spring;
import se.belneza.gdtr.simulation.SpinController;

/**
 * Builds the bike at a start point.
 */
public final class LevelStateFactory {

    /**
     * Wheels of radius 12, 60 apart on the axle line through the start point, the base midway
     * and the head 25 above it, every pair joined by a fixed spring.
     */
    public static LevelState create(double startX, double startY) {
        // The second argument is the mass, as the copy test in RulesTest shows; all four bodies
        // weigh 1.
        Body front = new Body(12.0, 1.0);
        Body rear = new Body(12.0, 1.0);
        Body base = new Body(3.0, 1.0);
        Body head = new Body(3.0, 1.0);

        front.setPosition(startX + 30.0, startY);
        rear.setPosition(startX - 30.0, startY);
        base.setPosition(startX, startY);
        // Example: with create(0, 30) the front wheel sits at (30, 30), the rear at (-30, 30), the
        // base at (0, 30) and the head at (0, 55).
        head.setPosition(startX, startY + 25.0);

        SpinController link = new SpinController();
        link.addBody(rear);
        link.addSleeper(front);
        link.addSleeper(rear);

        // The state only keeps references; the addBody calls below are what put the bodies into
        // the simulated world.
        LevelState state = new LevelState(front, rear, base, head, link);
        state.addBody(front);
        state.addBody(rear);
        state.addBody(base);
        state.addBody(head);

        // Six springs cover all 4·3/2 pairs of the four bodies, so no body can move against
        // another without stretching a spring.
        state.addSpring(new Spring(front, rear));
        state.addSpring(new Spring(front, base));
        state.addSpring(new Spring(front, head));
        state.addSpring(new Spring(rear, base));
        state.addSpring(new Spring(rear, head));
        state.addSpring(new Spring(base, head));

        return state;
    }
}
