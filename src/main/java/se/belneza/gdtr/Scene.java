/*
 * Places the rider every frame. update takes the bike's handle point and two direction vectors and
 * sets each of the seven bodies at a fixed offset from that point. A lean shift is added along the
 * bike to the shoulder, elbow and head only. buildPath then turns the current positions into a
 * line for drawing. LevelBuilder supplies the bodies through the package-private setters, and all
 * seven must be set before update or buildPath runs, or they throw on a null body.
 */
package se.belneza.gdtr;

import android.graphics.Path;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.physics.World;

/**
 * The rider, built by {@link LevelBuilder}: foot, knee, hip, shoulder, elbow, hand and head.
 * Until a crash it has no mass and only {@link #update} moves it.
 */
public final class Scene extends World {

    /**
     * {forward, up} offsets from the handle point. Rows: 0 knee, 1 hip, 2 shoulder, 3 head,
     * 4 elbow, 5 foot, 6 unused, 7 hand.
     */
    public static double[][] points = {
            {10.0, 26.0}, {-14.0, 30.0}, {-2.0, 52.0}, {4.0, 64.0},
            {9.0, 42.0}, {-4.0, 8.0}, {0.0, 0.0}, {17.0, 31.0}
    };

    /**
     * How far the upper body moves along the bike between full lean back and full lean forward.
     */
    private static final double leanSpan = 16.0;

    /**
     * Filled as follows by update: body1 foot, body2 knee, body3 hip, body4 shoulder, body5 elbow,
     * body6 hand, body7 head.
     */
    private Body body1;
    private Body body2;
    private Body body3;
    private Body body4;
    private Body body5;
    private Body body6;
    private Body body7;

    final void setBody1(Body body) {
        body1 = body;
    }

    final void setBody2(Body body) {
        body2 = body;
    }

    final void setBody3(Body body) {
        body3 = body;
    }

    final void setBody4(Body body) {
        body4 = body;
    }

    final void setBody5(Body body) {
        body5 = body;
    }

    final void setBody6(Body body) {
        body6 = body;
    }

    final void setBody7(Body body) {
        body7 = body;
    }

    /**
     * The head.
     */
    public final Body getBall() {
        return body7;
    }

    /**
     * Seats the rider on the bike. Progress 0.5 sits upright; below it the upper body leans back,
     * above it forward.
     */
    public final void update(Vec2 normal, Vec2 diff, Vec2 handle, float progress) {
        // Example: progress 0 gives -8, 0.75 gives +4, and 1 gives +8.
        double lean = (progress - 0.5) * leanSpan;
        // Rows are read out of table order to match body1 to body7; row 6 is never read.
        place(body1, points[5], normal, diff, handle, 0.0);
        place(body2, points[0], normal, diff, handle, 0.0);
        place(body3, points[1], normal, diff, handle, 0.0);
        // Only shoulder, elbow and head get the lean shift, so the lower body stays fixed on the
        // bike while the upper body slides.
        place(body4, points[2], normal, diff, handle, lean);
        place(body5, points[4], normal, diff, handle, lean);
        place(body6, points[7], normal, diff, handle, 0.0);
        place(body7, points[3], normal, diff, handle, lean);
    }

    /**
     * Moves the body and keeps where it was as its previous position, so the track contact sees
     * the motion.
     */
    private static void place(Body body, double[] point, Vec2 normal, Vec2 diff, Vec2 handle, double shift) {
        // The shift changes only the forward offset. Example: the head row {4, 64} at lean +4
        // gives forward 8, so the head lands at handle + 8·normal + 64·diff.
        double forward = point[0] + shift;
        // These copies must come before position is overwritten, or both would hold the new point.
        body.previousPosition.x = body.position.x;
        body.previousPosition.y = body.position.y;
        // In this code, normal serves as the forward axis and diff as the up axis.
        body.position.x = handle.x + normal.x * forward + diff.x * point[1];
        body.position.y = handle.y + normal.y * forward + diff.y * point[1];
    }

    /**
     * The limbs, from the foot to the hand.
     */
    public final void buildPath(Path path) {
        // Clearing the contour lets one Path be reused every frame without gathering old segments.
        path.rewind();
        path.moveTo((float) body1.position.x, (float) body1.position.y);
        path.lineTo((float) body2.position.x, (float) body2.position.y);
        path.lineTo((float) body3.position.x, (float) body3.position.y);
        path.lineTo((float) body4.position.x, (float) body4.position.y);
        path.lineTo((float) body5.position.x, (float) body5.position.y);
        // The head, body7, is left out of this line.
        path.lineTo((float) body6.position.x, (float) body6.position.y);
    }
}
