/*
 * Extends World with named references to the bike's bodies and its drive controller, so that
 * input, camera, session and drawing code reach specific parts without searching the body list.
 * LevelStateFactory adds the same bodies to the world; this class only keeps the references and
 * answers queries. The two detached flags are public and change after a crash, through
 * GravityParameter.
 */
package se.belneza.gdtr;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.World;
import se.belneza.gdtr.simulation.SpinController;

/**
 * The bike: two wheels and a frame of a base and a head, made by {@link LevelStateFactory}.
 */
public final class LevelState extends World {

    /**
     * Set at a crash; the frame is then drawn loose from the wheels.
     */
    public boolean firstDetached = false;
    /**
     * Always set together with firstDetached by the crash listener; nothing shown clears either
     * flag.
     */
    public boolean secondDetached = false;
    private final Body firstBall;
    private final Body secondBall;
    private final Body base;
    private final Body head;
    private final SpinController link;

    /**
     * Package-private, so only code in this package, such as the factory, builds it. The bodies
     * passed here still have to be added to the world separately.
     */
    LevelState(Body firstBall, Body secondBall, Body base, Body head, SpinController link) {
        this.firstBall = firstBall;
        this.secondBall = secondBall;
        this.base = base;
        this.head = head;
        this.link = link;
    }

    /**
     * The front wheel.
     */
    public final Body getFirstBall() {
        return firstBall;
    }

    /**
     * The rear wheel.
     */
    public final Body getSecondBall() {
        return secondBall;
    }

    public final Body getBase() {
        return base;
    }

    public final Body getHead() {
        return head;
    }

    /**
     * Returns the same object as getHead, so anchor and head can never differ.
     */
    public final Body getAnchor() {
        return head;
    }

    /**
     * The lean force. Held for about 3 s it turns the bike over on flat ground.
     */
    public final double getStrength() {
        // A constant, not a field. The tests pass it to Linkage as the lean strength.
        return 300.0;
    }

    /**
     * Throttle on the rear wheel, brake on both.
     */
    public final SpinController getLink() {
        return link;
    }

    /**
     * The bike is upside down once its head has met the track.
     */
    public final boolean isBallDead() {
        // Keeps no state of its own; the answer follows whatever sets the head body's isStatic
        // flag.
        return head.isStatic;
    }
}
