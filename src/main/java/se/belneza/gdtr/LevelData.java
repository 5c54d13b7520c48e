/*
 * Holds one parsed level: its name, scheme, start and goal x positions, star times and the terrain
 * outline as an ordered point list. The loader fills it through the setters and addPoint. The
 * start and goal segments are derived from the points on first request and cached, and
 * computeProgress measures the ball against them.
 */
package se.belneza.gdtr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

/**
 * Level data as produced by the {@link LevelLoader}.
 */
public final class LevelData implements Serializable {

    private String name;
    private Vec2 startSegment;
    private Vec2 goalSegment;
    private double startY;
    /**
     * Indexed 1 to 3 by the loader. Slot 0 stays 0, and all slots stay 0 when a level lacks any of
     * the three star keys.
     */
    private int[] starTimes = new int[4];
    private List points = new ArrayList();
    private double startX;
    private double goalX;
    private String scheme;

    public LevelData(String levelName) {
        name = levelName;
    }

    /**
     * Scans the points in order. The start segment is a copy of the point after the first one
     * whose x exceeds startX, and the goal segment is a copy of the first point whose x exceeds
     * goalX. Example: points at x 0, 10, 20, 30 with startX 5 and goalX 25 give a start at x 20
     * and a goal at x 30.
     */
    private void findSegments() {
        int i = 0;
        Vec2 p;
        for (Iterator iter = points.iterator(); iter.hasNext();i++) {
            p = (Vec2)iter.next();
            if(startSegment == null &&
                    p.x > startX) {
                startSegment = new Vec2((Vec2)points.get(i + 1));
            }
            if(goalSegment == null &&
                    p.x > goalX) {
                goalSegment = new Vec2(p);
            }
        }
    }

    final int getStarTime(int i) {
        return starTimes[i];
    }

    /**
     * Reads the cached segment fields directly, so a segment getter must have filled them first.
     * Example: start 20, goal 30 and ball at 25 give 50; results are clamped to 0..100.
     */
    final int computeProgress(Body ball) {
        double startX = this.startSegment.x;
        double goalX = goalSegment.x;
        // Calculate level percentage.
        return (int)Math.round(Math.max(Math.min(
                (ball.position.x - startX) * 100 / (goalX - startX),
                100), 0));
    }

    public final String getName() {
        return name;
    }

    public final void setGoalX(double goalX) {
        this.goalX = goalX;
    }
    
    public final void setStart(double x, double y) {
        startX = x;
        startY = y;
    }

    final void setStarTime(int i, int time) {
        starTimes[i] = time;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }
    
    public final List getPoints() {
        return points;
    }

    /**
     * Y is negated, as is the start y, so stored points use the flipped axis.
     */
    final void addPoint(double x, double y) {
        points.add(new Vec2(x, -y));
    }

    public final double getStartX() {
        return startX;
    }

    public final double getStartY() {
        return startY;
    }

    public final Vec2 getStartSegment() {
        if(startSegment == null) findSegments();
        return startSegment;
    }

    public final Vec2 getGoalSegment() {
        if(goalSegment == null) findSegments();
        return goalSegment;
    }
    public final String getScheme() {
        return scheme;
    }

}
