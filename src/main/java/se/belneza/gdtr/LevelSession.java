/*
 * Turns the physics state of a running level into numbered one-shot events. A caller polls
 * checkEvents, and each event fires at most once per session. Each event is queued to the
 * background dispatcher for game event listeners, together with the level progress, and is also
 * handed directly to level listeners on the polling thread. Ball, level, level state and star
 * calculator must all be set before polling. dispose tears down the dispatcher thread, the physics
 * objects and the listeners.
 */
package se.belneza.gdtr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.physics.World;
import se.belneza.gdtr.simulation.Engine;

public final class LevelSession {

    private List listeners = new ArrayList();
    List eventListeners = new ArrayList();
    private LevelData level;
    private Body ball;
    private World starCalculator;
    private LevelState levelState;
    private final boolean finished = false;
    /**
     * Created with the session, so its delivery thread runs from construction until dispose.
     */
    private LevelEventDispatcher dispatcher =
            new LevelEventDispatcher(this);
    /**
     * Indexed by event number; a true entry blocks that event from firing again.
     */
    private boolean[] firedEvents = new boolean[6];
    private Engine clock = null;
    private Object listenersLock = new Object();
    Object eventLock = new Object();
    /**
     * Starts at negative infinity so the first reading always replaces it; afterwards it never
     * decreases.
     */
    private double maxProgress = Double.NEGATIVE_INFINITY;

    /**
     * Order matters. A stopped ball fires 1 and 5, and a dead ball fires 1. Goal, start and load
     * are checked only while 1 has not fired, so once the ball rests or dies no later goal or
     * start event comes. Within one call goal is checked before start, and load fires on the first
     * call made before event 1.
     */
    final void checkEvents() {
        // The ball has come to a halt: events 1 (ball resting) and 5 (reset stars).
        if(ball.isStatic) {
            if(!firedEvents[1]) {
                dispatchEvent(1,
                        level.computeProgress(ball));
                firedEvents[1] = true;
            }
            if(!firedEvents[5]) {
                dispatchEvent(5,
                        level.computeProgress(ball));
                firedEvents[5] = true;
            }
        }
        // The ball has died.
        if(!firedEvents[1]) {
            if(levelState.isBallDead()) {
                dispatchEvent(1,
                        level.computeProgress(ball));
                firedEvents[1] = true;
            }
        }
        // The ball has not come to a halt.
        if(!firedEvents[1]) {
            // Track the furthest x value reached.
            maxProgress = Math.max(maxProgress, starCalculator.getMaxX());
            // Both getters compute and cache the segments that computeProgress relies on.
            Vec2 startSegment = level.getStartSegment();
            Vec2 goalSegment = level.getGoalSegment();
            // The ball has reached the goal (event 4).
            if(!firedEvents[4]) {
                if(maxProgress > goalSegment.x) {
                    dispatchEvent(4, 0);
                    firedEvents[4] = true;
                }
            }
            // The ball has started (event 2).
            if(!firedEvents[2]) {
                if(clock != null) {
                    // With a clock, the start fires once it reads 90.
                    if(clock.getFrameCount() >= 90) {
                        dispatchEvent(2, 0);
                        firedEvents[2] = true;
                    }
                } else if(maxProgress > startSegment.x) {
                    dispatchEvent(2, 0);
                    firedEvents[2] = true;
                }
            }
            // The level has been loaded (event 0).
            if(!firedEvents[0]) {
                dispatchEvent(0, 0);
                firedEvents[0] = true;
            }
        }
    }

    /**
     * Game event listeners receive the type and progress later on the dispatcher thread. Level
     * listeners, such as the timer, receive only the type, synchronously and under listenersLock.
     */
    private void dispatchEvent(int eventType, int progress) {
        dispatcher.enqueue(eventType, progress);
        synchronized(listenersLock) {
            for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                LevelListener listener = (LevelListener)iter.next();
                listener.onEvent(eventType);
            }
        }
    }
    public final void setStarCalculator(World calculator) {
        starCalculator = calculator;
    }

    public final void setClock(Engine clk) {
        clock = clk;
    }

    public final void setLevel(LevelData newLevel) {
        level = newLevel;
    }

    public final void addEventListener(GameEventListener listener) {
        synchronized (eventLock) {
            eventListeners.add(listener);
        }
    }

    public final void setLevelState(LevelState state) {
        levelState = state;
    }

    public final void setBall(Body b) {
        ball = b;
    }

    public final void addListener(LevelListener listener) {
        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    /**
     * Each level listener is released as it is removed, while game event listeners are only
     * removed. Ball, starCalculator and levelState are dereferenced, so all must have been set.
     */
    public final void dispose() {
        
        if(dispatcher != null) {
            dispatcher.stop();
            dispatcher = null;
        }
        level = null;
        ball.release();
        ball = null;
        starCalculator.dispose();
        starCalculator = null;
        levelState.dispose();
        levelState = null;
        synchronized (listenersLock) {
            while(listeners.size() > 0) {
                LevelListener l =
                    (LevelListener)listeners.remove(0);
                l.release();
            }
        }
        synchronized (eventLock) {
            while(eventListeners.size() > 0) {
                eventListeners.remove(0);
            }
        }
    }

}
