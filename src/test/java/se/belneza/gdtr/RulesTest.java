/*
 * Robolectric tests of the rules the jobs depend on. They cover star ratings against times in
 * hundredths, the best-time file across reloads and broken saves, BodyList copies, and the event
 * dispatcher's thread. They also run short physics rides on a flat track built in code. Each test
 * starts from the same fresh state as JobsTest. The ride helper wires Engine, LevelSession,
 * GravityParameter, Linkage and RopeLayer together, records the session's event numbers, and the
 * tests compare those against fixed sequences.
 */
package se.belneza.gdtr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.belneza.gdtr.graphics.RopeLayer;
import se.belneza.gdtr.highscore.HighScoreStore;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.BodyList;
import se.belneza.gdtr.simulation.Engine;
import se.belneza.gdtr.simulation.Linkage;

/**
 * The rules the jobs rest on: star times and ratings, the best-time file, and the ride's events.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void newProcess() throws Exception {
        // Reuses JobsTest's reset: no cached store, no h.dat, and Settings loaded.
        new JobsTest().newProcess();
    }

    @Test
    public void starTimesAreHundredthsAndARatingNeedsATimeStrictlyBelowIt() {
        LevelLoader loader = new LevelLoader(RuntimeEnvironment.getApplication());
        LevelEntry entry = loader.findLevel("Small Hills");
        // 550 hundredths is 5.50 s.
        assertEquals(550, entry.threeStarTime);
        assertEquals("Small Hills", loader.findLevel("Flat Start").getNextLevel());

        HighScoreStore store = HighScoreStore.getInstance();
        assertEquals(0, entry.getStarRating());
        int[] stars = new int[4];
        // Per the checks below, 1000 earns 0 stars, 700 earns 1, 550 earns 2 and 549 earns 3.
        // Equalling the three-star time of 550 is not enough.
        long[] times = {1000, 700, 550, 549};
        for (int i = 0; i < times.length; i++) {
            // The store keeps the lower time, and these times keep falling, so each call replaces
            // the one before.
            store.putScore("Small Hills", "one", times[i]);
            stars[i] = entry.getStarRating();
        }
        assertArrayEquals(new int[] {0, 1, 2, 3}, stars);

        // A bare LevelEntry with only a name rates 0 stars whatever its time; 8345 hundredths
        // shows as 01:23:45.
        store.putScore("No Stars", "one", 8345);
        LevelEntry unrated = new LevelEntry();
        unrated.name = "No Stars";
        assertEquals(0, unrated.getStarRating());
        assertEquals("01:23:45", unrated.getTimeText());
    }

    static HighScoreStore reload() throws Exception {
        File file = new File(JobsTest.dataDir(), "h.dat");
        // The store saves in the background. This waits up to 1 s for h.dat, then 100 ms more for
        // the write to finish, and only then drops the cache so the next read comes from disk.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        JobsTest.forgetScores();
        return HighScoreStore.getInstance();
    }

    @Test
    public void bestTimesSurviveARestartAndATruncatedFileGivesAnEmptyStore() throws Exception {
        HighScoreStore.getInstance().putScore("Flat Start", "one", 300);
        // 400 is slower than 300, so it is not kept.
        HighScoreStore.getInstance().putScore("Flat Start", "one", 400);
        // A non-ASCII level name must survive the trip through the file.
        HighScoreStore.getInstance().putScore("Småbacke", "one", 500);
        assertEquals(300, reload().getTime("Flat Start"));
        assertEquals(500, HighScoreStore.getInstance().getTime("Småbacke"));

        // A save whose new file cannot be moved in keeps the old file.
        Method move = HighScoreStore.class.getDeclaredMethod("moveFile", String.class, String.class);
        // moveFile is private and static, so it is called by reflection with a null receiver.
        move.setAccessible(true);
        move.invoke(null, "h.dat.tmp", "h.dat");
        assertEquals(300, reload().getTime("Flat Start"));

        RandomAccessFile file = new RandomAccessFile(new File(JobsTest.dataDir(), "h.dat"), "rw");
        // Cutting 3 bytes off the end has to make the whole load fail into an empty store, not a
        // partial one.
        file.setLength(file.length() - 3);
        file.close();
        assertEquals(-1, reload().getTime("Flat Start"));
    }

    /**
     * A copy kept as a stored state has every field of its body.
     */
    @Test
    public void aCopiedBodyListKeepsMassGravityTorqueAndFlags() {
        BodyList list = new BodyList();
        Body body = new Body(3.0, 2.5);
        body.gravity.y = 0.3;
        body.torque = 4.0;
        body.isStatic = true;
        body.sleeping = true;
        list.getBodies().add(body);
        // The copy constructor is what keeps a stored state. Gravity must be a separate vector, or
        // later changes to the live body would show up in the copy.
        Body copy = (Body) new BodyList(list).getBodies().get(0);
        assertEquals(2.5, copy.mass, 0.0);
        assertEquals(0.3, copy.gravity.y, 0.0);
        assertNotSame(body.gravity, copy.gravity);
        assertEquals(4.0, copy.torque, 0.0);
        assertTrue(copy.isStatic && copy.sleeping);
    }

    static Thread dispatcherThread(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches by name and only among threads that did not exist before, so a dispatcher
            // left over from another test is never picked.
            if (!before.contains(thread) && thread.getName().equals("GDTR LevelEventDispatcher")) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void theDispatcherDeliversEachEventOnceInOrderAndEndsWhenStopped() throws Exception {
        LevelSession session = new LevelSession();
        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        session.addEventListener(new GameEventListener() {
            public void onEvent(int eventType, int progress) {
                events.add(eventType);
            }
        });
        // A snapshot taken just before the dispatcher starts its thread in its constructor.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        LevelEventDispatcher dispatcher = new LevelEventDispatcher(session);
        Thread thread = dispatcherThread(before);
        // Held while the dispatcher takes the first event, so the second is still queued when the
        // third comes.
        synchronized (session.eventLock) {
            dispatcher.enqueue(1, 0);
            dispatcher.enqueue(5, 0);
            // Waits up to 200 × 5 ms for the dispatcher to take event 1, leaving only 5 queued;
            // queueSize is private and read by reflection.
            for (int i = 0; i < 200 && (Integer) Start.field(dispatcher, "queueSize") != 1; i++) {
                Thread.sleep(5);
            }
            // Event 4 arrives while 5 is still queued and has to wait behind it.
            dispatcher.enqueue(4, 0);
        }
        for (int i = 0; i < 200 && events.size() < 3; i++) {
            Thread.sleep(5);
        }
        // Each event is delivered exactly once, in the order it was queued.
        assertEquals(List.of(1, 5, 4), events);
        dispatcher.stop();
        thread.join(2000);
        assertFalse(thread.isAlive());

        before = Thread.getAllStackTraces().keySet();
        // Stopping right after construction still has to end the thread. The thread may already be
        // gone before the scan, which is why null is accepted.
        new LevelEventDispatcher(session).stop();
        thread = dispatcherThread(before);
        if (thread != null) {
            thread.join(2000);
        }
        assertTrue(thread == null || !thread.isAlive());
    }

    /**
     * A flat track from -400 to 1000 with the start at 0 and the goal at 500, as in flat.json.
     */
    static LevelData flatTrack() {
        LevelData level = new LevelData("flat");
        // x positions of the track points, all at height 0.
        double[] points = {-400, 100, 200, 600, 1000};
        for (double x : points) {
            level.addPoint(x, 0);
        }
        // The same start point at which the tests build the bike, LevelStateFactory.create(0, 30).
        level.setStart(0, 30);
        level.setGoalX(500);
        return level;
    }

    /**
     * Runs a level as Play joins it, the rope layer placing the rider included, with one input
     * held, for at most the given frames or until a crash. Returns the session's events in order.
     */
    static List<Integer> ride(LevelState bike, Scene rider, boolean throttle, boolean leanForward, int frames) throws Exception {
        LevelData level = flatTrack();
        Engine engine = new Engine();
        engine.setTrack(level);
        engine.addWorld(bike);
        engine.addWorld(rider);
        final List<Integer> events = new ArrayList<Integer>();
        LevelSession session = new LevelSession();
        session.setLevel(level);
        // The bike is both star calculator and level state, and the rider's head is the ball the
        // session watches.
        session.setStarCalculator(bike);
        session.setLevelState(bike);
        session.setBall(rider.getBall());
        session.addListener(new LevelListener() {
            public void onEvent(int eventType) {
                events.add(eventType);
            }

            public void release() {
            }
        });
        // Reaches the session through the dispatcher thread, unlike the plain listeners registered
        // with addListener.
        session.addEventListener(new GravityParameter(rider, bike));
        // Leans using the two wheels and the base, with the bike's strength of 300.
        Linkage linkage = new Linkage(bike.getFirstBall(), bike.getSecondBall(), bike.getBase(), bike.getStrength());
        RopeLayer ropeLayer = new RopeLayer(bike, rider);
        session.addListener(ropeLayer);
        // A 10×10 bitmap is enough, because only the side effects of drawing matter here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Stops as soon as event 1, the crash, is recorded, so a ride ends with at most one crash.
        for (int frame = 0; frame < frames && !events.contains(1); frame++) {
            ropeLayer.draw(canvas);
            if (throttle) {
                // onStart is called every frame, as if a key were held down.
                bike.getLink().onStart();
            }
            // The input hub calls both lean listeners each frame.
            if (leanForward) {
                linkage.onRelease();
                ropeLayer.onRelease();
            } else {
                ropeLayer.onHold();
            }
            // Two physics steps per frame, each followed by an event check.
            for (int step = 0; step < 2; step++) {
                engine.step();
                session.checkEvents();
            }
        }
        // Lets the dispatcher thread deliver pending events, so GravityParameter's changes are in
        // place before the caller checks them.
        Thread.sleep(100);
        return events;
    }

    @Test
    public void theThrottleStartsTheRideAndReachesTheGoal() throws Exception {
        List<Integer> events = ride(LevelStateFactory.create(0, 30), LevelBuilder.buildLevel(), true, false, 300);
        // Throttle only: events 0, 2 and then 4, with no 1, so no crash.
        assertEquals(List.of(0, 2, 4), events);
    }

    @Test
    public void leaningForwardHardPutsTheHeadOnTheTrackAndTheRiderFallsLoose() throws Exception {
        LevelState bike = LevelStateFactory.create(0, 30);
        Scene rider = LevelBuilder.buildLevel();
        // Event 1 is the crash, and 5 follows it within the same check.
        assertEquals(List.of(0, 1, 5), ride(bike, rider, false, true, 300));
        // After the crash, every rider body has the mass and enabled flag that GravityParameter
        // sets.
        for (Object body : rider.getBodies().getBodies()) {
            assertEquals(1.0, ((Body) body).mass, 0.0);
            assertTrue(((Body) body).enabled);
        }
        assertTrue(bike.firstDetached && bike.secondDetached);
    }

    @Test
    public void aBikeTurnedOverOnItsFrameIsDeadAndAnUprightOneIsNot() throws Exception {
        LevelState upright = LevelStateFactory.create(0, 30);
        // 60 frames with no input leave the bike upright, so the head never becomes static.
        ride(upright, LevelBuilder.buildLevel(), false, false, 60);
        assertFalse(upright.isBallDead());

        LevelState flipped = LevelStateFactory.create(0, 30);
        Scene absent = LevelBuilder.buildLevel();
        // The rider's head, which the session watches as its ball, is disabled, so the result
        // depends on the bike's own head.
        absent.getBall().enabled = false;
        ride(flipped, absent, false, true, 300);
        assertTrue(flipped.isBallDead());
    }
}
