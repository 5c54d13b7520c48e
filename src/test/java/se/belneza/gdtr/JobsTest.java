/*
 * Robolectric tests that drive whole activities the way a player or the system would: splash,
 * level list, play, settings, credits and the setup views. They use taps, key presses and menu
 * clicks, then check what is shown or stored. Before each test, newProcess resets the state a
 * fresh process would have: no cached best times, no h.dat, and Settings loaded. Helpers here
 * build the list, write files, read icons and intent extras, and poll screen pixels. The Start
 * helpers and Ride open Play and wait for its menus. Background work is awaited with bounded
 * polling loops or fixed sleeps, so slow machines can cause failures.
 */
package se.belneza.gdtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import se.belneza.gdtr.Start.Ride;
import se.belneza.gdtr.activity.ChooseLevel;
import se.belneza.gdtr.activity.Play;
import se.belneza.gdtr.activity.Splash;
import se.belneza.gdtr.graphics.CameraZoom;
import se.belneza.gdtr.graphics.GDTRMenu;
import se.belneza.gdtr.gui.EditorView;
import se.belneza.gdtr.gui.KeyboardSetupView;
import se.belneza.gdtr.gui.TouchSetupView;
import se.belneza.gdtr.highscore.HighScoreStore;
import se.belneza.gdtr.input.ButtonState;
import se.belneza.gdtr.input.SingleTouchInput;

/**
 * One test for each job a player or the system can do, started where they start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

    /**
     * The app's own directory on external storage; h.dat and the old hs1.dat are read and written
     * here.
     */
    static File dataDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/se.belneza.gdtr/files");
    }

    /**
     * Drops the loaded best times, so the next use reads h.dat as a new process does.
     */
    static void forgetScores() throws Exception {
        // Clears the private static singleton field by reflection; renaming that field in
        // HighScoreStore breaks every test that uses this.
        java.lang.reflect.Field store = HighScoreStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /**
     * A new process: no best times loaded yet, and Settings loaded as Splash loads them.
     */
    @Before
    public void newProcess() throws Exception {
        forgetScores();
        // delete just returns false when no file exists, so a clean first run is fine.
        new File(dataDir(), "h.dat").delete();
        // Does what Splash does, so sdkVersion is set before any screen reads it.
        Settings.getInstance().load();
    }

    static ChooseLevel list() {
        // setup runs create, start and resume, so the rows exist when this returns.
        return Robolectric.buildActivity(ChooseLevel.class).setup().get();
    }

    static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    static int icon(ChooseLevel list, int row) {
        ListView view = list.findViewById(R.id.ListView01);
        ImageView icon = view.getChildAt(row).findViewById(R.id.icon);
        // Compares icons by the resource id the drawable was created from, so results match
        // R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String levelName(Intent play) {
        // The chosen level travels in the Play intent as a serializable LevelEntry under this key.
        return ((LevelEntry) play.getSerializableExtra("key_last_level_played")).getName();
    }

    @Test
    public void splashShowsItsImageAndOpensTheListOnceAtATap() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        Start.save(splash.getWindow().getDecorView(), "test-splash");
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Two taps in a row: the checks below require exactly one started activity, so the second
        // tap has to be ignored.
        splash.onTouchEvent(tap);
        splash.onTouchEvent(tap);
        // The list is started by action string, which is what getAction returns here.
        assertEquals("se.belneza.gdtr.activity.ChooseLevel", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        controller.stop();
    }

    static byte[] oldScores(String level1, long time1, String level2, long time2) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Builds bytes in the older best-times layout that Splash imports. The fixed byte runs
        // around each name and time must match what the importer expects.
        out.writeBytes("loadFactort");
        out.writeUTF(level1);
        out.writeBytes("xp");
        // DataOutputStream writes the long as eight big-endian bytes.
        out.writeLong(time1);
        out.writeBytes("q\0~t");
        out.writeUTF(level2);
        out.writeBytes("q\0~");
        // The second entry has an extra zero short between its marker and its time; the first does
        // not.
        out.writeShort(0);
        out.writeLong(time2);
        return bytes.toByteArray();
    }

    @Test
    public void firstStartImportsOldBestTimesAndLaterStartsSkipIt() throws Exception {
        dataDir().mkdirs();
        File old = new File(dataDir(), "hs1.dat");
        write(old, oldScores("Flat Start", 1234, "Small Hills", 2345));
        ActivityController<Splash> first = Robolectric.buildActivity(Splash.class).setup();
        // The import runs off the main thread. This waits up to 200 × 10 ms, or 2 s, for the old
        // file to disappear.
        for (int i = 0; i < 200 && old.exists(); i++) {
            Thread.sleep(10);
        }
        first.stop();
        assertFalse(old.exists());
        assertEquals(1234, HighScoreStore.getInstance().getTime("Flat Start"));
        assertEquals(2345, HighScoreStore.getInstance().getTime("Small Hills"));

        // Smaller times would beat the stored 1234 if they were imported. The unchanged value
        // below therefore shows that later starts skip the import.
        write(old, oldScores("Flat Start", 1, "Small Hills", 2));
        ActivityController<Splash> later = Robolectric.buildActivity(Splash.class).setup();
        // Here the file should stay, so there is nothing to poll; a fixed 300 ms gives a wrongly
        // started import time to act.
        Thread.sleep(300);
        later.stop();
        // true proves the file was left in place, and deleting it also cleans up for later tests.
        assertTrue(old.delete());
        assertEquals(1234, HighScoreStore.getInstance().getTime("Flat Start"));
    }

    @Test
    public void levelListShowsBuiltInLevelsInOrderAndUnlocksTheNextAfterATime() throws Exception {
        ActivityController<ChooseLevel> controller = Robolectric.buildActivity(ChooseLevel.class).setup();
        ChooseLevel list = controller.get();
        // Row 0 is a header, so the first level is row 1. The next level stays locked until the
        // one before it has a time.
        assertEquals(Arrays.asList("Gravity Defied", "Flat Start", "Small Hills"), Start.rows(list));
        assertEquals(R.drawable.ic_list_go, icon(list, 1));
        assertEquals(R.drawable.ic_list_padlock, icon(list, 2));

        // 150 hundredths shows as 00:01:50. It earns the three-star icon and unlocks Small Hills.
        HighScoreStore.getInstance().putScore("Flat Start", "one", 150);
        // The rows are checked again only after a pause and resume.
        controller.pause().resume();
        assertEquals(Arrays.asList("Gravity Defied", "Flat Start 00:01:50", "Small Hills"), Start.rows(list));
        assertEquals(R.drawable.ic_list_stars3, icon(list, 1));
        assertEquals(R.drawable.ic_list_go, icon(list, 2));
    }

    static int openFilesIn(File dir) {
        int open = 0;
        // Lists this process's open descriptors through the Linux /proc filesystem, so this helper
        // needs Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor can close between listing and reading; its IOException is skipped
                // and not counted.
                open += Files.readSymbolicLink(fd.toPath()).startsWith(dir.toPath()) ? 1 : 0;
            } catch (IOException closed) {
            }
        }
        return open;
    }

    @Test
    public void customPacksAreListedUnderTheirNameAndBadFilesAreSkipped() throws Exception {
        // Custom packs are read from /sdcard/gd/<pack>. The test creates only the missing
        // directories and, in finally, removes only what it created.
        File sdcard = new File("/sdcard");
        boolean madeSdcard = !sdcard.exists();
        File gd = new File(sdcard, "gd");
        boolean madeGd = !gd.exists();
        File pack = new File(gd, "zz_test_pack");
        pack.mkdirs();
        String[] files = {"pack.def", "a.gdlvl", "b.gdlvl", "c.gdlvl"};
        try {
            write(new File(pack, files[0]), "{\"packName\": \"Test Pack\"}".getBytes());
            // Track points are x, y pairs. Here x rises through -200, 50, 100, 400, so the level
            // is valid.
            write(new File(pack, files[1]), ("{\"name\": \"Custom One\", \"start\": [0, -30], \"goal\": [300],"
                    + " \"points\": [-200, 0, 50, 0, 100, 0, 400, 0]}").getBytes());
            // Not JSON; loading must skip this file without failing the pack.
            write(new File(pack, files[2]), "not a level".getBytes());
            // Same as the first level except that x falls from 100 to 50, so this level has to be
            // rejected.
            write(new File(pack, files[3]), ("{\"name\": \"Backwards\", \"start\": [0, -30], \"goal\": [300],"
                    + " \"points\": [-200, 0, 100, 0, 50, 0, 400, 0]}").getBytes());
            ChooseLevel list = list();
            List<String> rows = Start.rows(list);
            // The pack's packName becomes a header row, and its levels follow it.
            int header = rows.indexOf("Test Pack");
            assertEquals("Custom One", rows.get(header + 1));
            assertFalse(rows.contains("Backwards"));

            Intent play = Start.choose(list, header + 1);
            // The entry carries its loaded data into the Play intent.
            assertNotNull(((LevelEntry) play.getSerializableExtra("key_last_level_played")).data);
            // Every file opened under the pack directory must be closed once loading ends.
            assertEquals(0, openFilesIn(pack));
        } finally {
            for (String name : files) {
                new File(pack, name).delete();
            }
            pack.delete();
            if (madeGd) {
                gd.delete();
            }
            if (madeSdcard) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void aPlayableLevelOpensPlayWhileALockedLevelOrAHeaderDoesNothing() throws Exception {
        ChooseLevel list = list();
        // Row 0 is the header and row 2 is locked, so choose gives null for both.
        assertNull(Start.choose(list, 0));
        assertNull(Start.choose(list, 2));
        Intent play = Start.choose(list, 1);
        assertEquals("se.belneza.gdtr.activity.Play", play.getAction());
        assertEquals("Flat Start", levelName(play));
    }

    @Test
    public void theOnScreenAccelerateButtonRidesTheBikeToTheGoal() throws Exception {
        Ride ride = new Ride(Start.choose(list(), 1));
        // Gives the game loop time to start before the touch arrives.
        Thread.sleep(300);
        // The accelerate button sits in the top-left cell of a 480x320 screen.
        ride.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 36, 36, 0));
        // Holding the button until the menu appears shows that the ride reached the goal, because
        // Next Level is offered first.
        GDTRMenu menu = ride.waitForMenu();
        assertEquals("Next Level", Start.labels(menu).get(0));
        ride.end();
    }

    @Test
    public void pastTheGoalTheTimeIsStoredAndTheMenuOffersTheNextLevel() throws Exception {
        Ride ride = new Ride(Start.choose(list(), 1));
        // DPAD_UP goes down and is never released, so the throttle stays held for the whole ride.
        ride.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        GDTRMenu menu = ride.waitForMenu();
        assertEquals("Success", ride.message());
        assertEquals(Arrays.asList("Next Level", "Restart Level", "View Replay", "Choose Level"), Start.labels(menu));
        assertTrue(HighScoreStore.getInstance().getTime("Flat Start") > 0);
        ride.end();
    }

    @Test
    public void leaningForwardHardCrashesAndTheMenuHasNoNextLevel() throws Exception {
        Ride ride = new Ride(Start.choose(list(), 1));
        // DPAD_RIGHT held leans forward until the crash.
        ride.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        GDTRMenu menu = ride.waitForMenu();
        assertEquals("Crashed", ride.message());
        assertEquals(Arrays.asList("Restart Level", "View Replay", "Choose Level"), Start.labels(menu));
        // -1 is what getTime returns for a level with no stored time, so a crash stores nothing.
        assertEquals(-1, HighScoreStore.getInstance().getTime("Flat Start"));
        ride.end();
    }

    @Test
    public void theMenuKeyOrLeavingTheScreenPausesAndContinueResumes() throws Exception {
        Ride ride = new Ride(Start.choose(list(), 1));
        // The menu key pauses play, and the pause menu offers Continue instead of Next Level.
        ride.play.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GDTRMenu menu = ride.waitForMenu();
        assertEquals(Arrays.asList("Continue", "Restart Level", "Choose Level"), Start.labels(menu));
        ride.tap(menu, "Continue");
        // After Continue, the view's touch listener is no longer the menu, so touches reach the
        // game again.
        assertFalse(shadowOf(ride.view).getOnTouchListener() instanceof GDTRMenu);

        // Leaving the screen through onPause has to bring up the same pause menu.
        ride.controller.pause();
        assertEquals("Continue", Start.labels(ride.waitForMenu()).get(0));
        ride.end();
    }

    static boolean showsReplayDot(Ride ride) throws Exception {
        for (int i = 0; i < 40; i++) {
            // Pixels are read while holding the holder's monitor, so any drawing code synchronized
            // on the same object cannot run at the same time.
            synchronized (ride.view.holder) {
                // Scans 30 pixels of row 20 near the right edge for the replayIndicator colour. It
                // tries 40 times, 50 ms apart, which is about 2 s.
                for (int x = Start.WIDTH - 35; x < Start.WIDTH - 5; x++) {
                    if (ride.screen.getPixel(x, 20) == Color.rgb(230, 20, 20)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    static Intent result(ChooseLevel list, Ride ride) throws Exception {
        ride.end();
        // Hands the finished Play's result code and intent back to the list, as the system would.
        shadowOf(list).receiveResult(ride.intent, shadowOf(ride.play).getResultCode(), shadowOf(ride.play).getResultIntent());
        // The activity the list starts in response is the next ride's intent.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    @Test
    public void menuResultsReplayTheRideThenOpenTheNextLevelAndRestartIt() throws Exception {
        ChooseLevel list = list();
        Ride ride = new Ride(Start.choose(list, 1));
        ride.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        ride.tap(ride.waitForMenu(), "View Replay");
        Intent replayIntent = result(list, ride);
        // The replay intent carries the recorded inputs of the ride that just finished.
        assertNotNull(replayIntent.getSerializableExtra("key_recorded_input_events"));

        Ride replay = new Ride(replayIntent);
        assertTrue(showsReplayDot(replay));
        // The replay's end menu still offers Next Level, which leads to the level after Flat
        // Start.
        replay.tap(replay.waitForMenu(), "Next Level");
        Intent next = result(list, replay);
        assertEquals("Small Hills", levelName(next));

        Ride nextRide = new Ride(next);
        nextRide.play.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        nextRide.tap(nextRide.waitForMenu(), "Restart Level");
        // Restart reopens the same level, Small Hills, instead of moving on.
        assertEquals("Small Hills", levelName(result(list, nextRide)));
    }

    @Test
    public void aSettingIsStoredWithAToastAndUsedByTheNextRide() throws Exception {
        ChooseLevel list = list();
        shadowOf(list).clickMenuItem(R.id.settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The settings dialog lists three items; item 1 toggles accelerate and brake at the
        // bottom.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertTrue(list.getSharedPreferences("settings", 0).getBoolean("accel_brake_bottom", false));
        assertEquals("Accelerate/Brake controls at bottom set to true", ShadowToast.getTextOfLatestToast());
        // The stored preference is copied into the next Play intent as a Boolean extra.
        assertEquals(Boolean.TRUE, Start.choose(list, 1).getSerializableExtra("accel_brake_bottom"));
    }

    @Test
    public void creditsShowTheCreditsFile() {
        ChooseLevel list = list();
        shadowOf(list).clickMenuItem(R.id.credits);
        String credits = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(credits.contains("Thanks for playing!"));
    }

    static boolean logged(String text) {
        // The statistics are checked through log lines under the tracker's tag, not through
        // network traffic.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withStatisticsOnPagesAndGameEventsReachTheTracker() throws Exception {
        Ride ride = new Ride(Start.choose(list(), 1));
        ride.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        ride.waitForMenu();
        ride.end();
        // Tracker messages can arrive after the ride ends, so the pause gives them time to reach
        // the log.
        Thread.sleep(200);
        assertTrue(logged("page /map/Flat Start"));
        assertTrue(logged("event Flat Start start"));
        assertTrue(logged("event Flat Start won"));
    }

    @Test
    public void volumeKeysDoNothingOnTheListAndZoomInPlay() throws Exception {
        ChooseLevel list = list();
        // CameraZoom.zoom is static and shared across tests, so checks are made against the value
        // read here.
        double zoom = CameraZoom.zoom;
        // The list consumes volume keys, returning true, and leaves the zoom alone.
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(zoom, CameraZoom.zoom, 0.0);

        Play play = Robolectric.buildActivity(Play.class, Start.choose(list, 1)).setup().get();
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Volume up multiplies the zoom by 1.05F and volume down by 0.95F, as the checks here
        // require; from 1.0 that gives 1.05, then 0.9975.
        assertEquals(zoom * 1.05F, CameraZoom.zoom, 1e-9);
        play.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(zoom * 1.05F * 0.95F, CameraZoom.zoom, 1e-9);
    }

    static void touch(android.view.View view, int action, float x, float y) {
        // Calls onTouchEvent directly, which bypasses dispatch and any touch listener set on the
        // view.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void setupViewsPlaceTheTouchButtonsPromptAndEditPoints() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Start.WIDTH, Start.HEIGHT, Bitmap.Config.ARGB_8888));
        TouchSetupView setup = new TouchSetupView(RuntimeEnvironment.getApplication(), null);
        setup.draw(canvas);
        // Each of the four touch buttons is dragged in turn from the top-left corner to one of
        // these points.
        float[][] places = {{200, 100}, {200, 200}, {300, 100}, {300, 200}};
        try {
            for (float[] place : places) {
                touch(setup, MotionEvent.ACTION_DOWN, 10, 10);
                touch(setup, MotionEvent.ACTION_MOVE, place[0], place[1]);
                touch(setup, MotionEvent.ACTION_UP, place[0], place[1]);
            }
            SingleTouchInput controls = new SingleTouchInput();
            controls.draw(canvas, Start.WIDTH, Start.HEIGHT);
            // A press at (300, 100), where the third button was moved, has to read as right and
            // nothing else.
            controls.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
            ButtonState state = new ButtonState();
            controls.read(state);
            assertTrue(state.right);
            assertFalse(state.up || state.down || state.left);
        } finally {
            for (int i = 0; i < 4; i++) {
                // Stores null again for the four shapes, so later tests see the default buttons.
                ShapeCache.putShape(true, i, null);
            }
        }

        KeyboardSetupView keys = new KeyboardSetupView(RuntimeEnvironment.getApplication(), null);
        // A step past the last prompt is pulled back when drawing; 7 becomes 4.
        keys.step = 7;
        keys.draw(canvas);
        assertEquals(4, keys.step);

        EditorView editor = new EditorView(RuntimeEnvironment.getApplication(), null);
        // Reads the private points list by reflection. The list is the live one, so later touches
        // show up in it.
        List points = (List) Start.field(editor, "points");
        touch(editor, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editor, MotionEvent.ACTION_UP, 100, 100);
        // A press 3 and 2 pixels from the point picks it up, and the drag moves it to (150, 120)
        // instead of adding a second point.
        touch(editor, MotionEvent.ACTION_DOWN, 103, 102);
        touch(editor, MotionEvent.ACTION_MOVE, 150, 120);
        touch(editor, MotionEvent.ACTION_UP, 150, 120);
        assertEquals(1, points.size());
        assertEquals(150.0, ((se.belneza.gdtr.physics.Vec2) points.get(0)).x, 0.0);
        touch(editor, MotionEvent.ACTION_DOWN, 150, 120);
        // Dragging the point to (10, 10) removes it, leaving the list empty.
        touch(editor, MotionEvent.ACTION_MOVE, 10, 10);
        touch(editor, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(points.isEmpty());
    }
}
