/*
 * Drives the app under Robolectric with native graphics, so views and bitmaps hold real pixels.
 * Each screen's activity is built from the intent the screen before it started, so the steps must
 * run in order. Ride stands in for the game's surface: a proxy SurfaceHolder hands the game a
 * canvas over an in-memory bitmap, and the test calls the surface callbacks itself. Menu items,
 * their labels and the result message are read from private fields by reflection. Renaming
 * "items", "label", "gameLoop", "message" or "text" breaks the test.
 */
package se.belneza.gdtr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import se.belneza.gdtr.activity.ChooseLevel;
import se.belneza.gdtr.activity.Play;
import se.belneza.gdtr.activity.Splash;
import se.belneza.gdtr.graphics.GDTRMenu;

/**
 * The start: plays the device's part for the app, from the launcher intent through the splash,
 * the level list and a ride to the menu. Each screen is saved as a PNG under target/screens/.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final int WIDTH = 480;
    static final int HEIGHT = 320;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // The splash's first frame is transparent; the next ones show the image.
        save(splash.getWindow().getDecorView(), "1-splash");
        // Same name, so this later frame overwrites the transparent one on disk.
        save(splash.getWindow().getDecorView(), "1-splash");
        // The splash starts the level list on its own; nextStarted runs the main looper until that
        // intent appears, and it seeds the ChooseLevel controller.
        ActivityController<ChooseLevel> listController = Robolectric.buildActivity(ChooseLevel.class, nextStarted(splash)).setup();
        ChooseLevel list = listController.get();
        System.out.println("Level list:");
        for (String row : rows(list)) {
            System.out.println("  " + row);
        }
        save(list.getWindow().getDecorView(), "2-levels");

        // Position 1 is the second row the ListView laid out.
        Ride ride = new Ride(choose(list, 1));
        ride.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        // This is a real-time wait; the snapshot shows whatever state the game has drawn by then.
        Thread.sleep(2500);
        ride.save("3-ride");
        GDTRMenu menu = ride.waitForMenu();
        ride.save("4-menu");
        System.out.println("Ride: " + ride.message());
        System.out.println("Result menu: " + labels(menu));
        ride.tap(menu, "Choose Level");
        ride.end();
        // The result code is whatever Play set when the "Choose Level" item was tapped.
        System.out.println("Chose result " + shadowOf(ride.play).getResultCode());
        // Pausing and resuming the list, as happens on returning from Play, comes before its rows
        // are printed a second time.
        listController.pause().resume();
        System.out.println("Level list after the ride:");
        for (String row : rows(list)) {
            System.out.println("  " + row);
        }
    }

    /**
     * Runs the main looper until the activity has started another, and returns its intent.
     */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        // The loop tries up to 1000 times with 10 ms sleeps, roughly ten seconds plus idle time.
        // getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was started");
    }

    /**
     * Taps a row of the level list and returns the intent it starts Play with, or null.
     */
    static Intent choose(ChooseLevel list, int position) throws InterruptedException {
        ListView view = list.findViewById(R.id.ListView01);
        // Each get removes one queued start, so this empty loop drains them all before the tap.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // Starts made before the tap are not the tap's.
        }
        // The id passed is position + 1, e.g. 2 for the second row.
        view.performItemClick(view.getChildAt(position), position, position + 1);
        for (int i = 0; i < 100; i++) {
            // peek leaves the start queued, so the get below both returns and removes it. After
            // 100 tries of 10 ms, about one second, null is returned.
            if (shadowOf(list).peekNextStartedActivityForResult() != null) {
                return shadowOf(list).getNextStartedActivityForResult().intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * The text of each row of the level list, as shown.
     */
    static java.util.List<String> rows(ChooseLevel list) {
        ListView view = list.findViewById(R.id.ListView01);
        // A 640 px height lets more rows be laid out than the 320 px screen would show. Rows that
        // don't fit in 640 px get no child view and are left out.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT * 2, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT * 2);
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // trim drops the trailing space that text adds after each TextView.
            rows.add(text(view.getChildAt(i)).trim());
        }
        return rows;
    }

    /**
     * Joins the text of every TextView depth-first, each followed by a space. For example, a row
     * holding "A" and "B" gives "A B ", and rows trims that to "A B". Any other leaf view gives
     * "".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += text(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    /**
     * The labels of the menu's items, top to bottom.
     */
    static java.util.List<String> labels(GDTRMenu menu) throws Exception {
        java.util.List<String> labels = new java.util.ArrayList<String>();
        // The labels keep the order of items, which tap relies on to pair a label with its
        // rectangle.
        for (Object item : items(menu)) {
            labels.add((String) field(item, "label"));
        }
        return labels;
    }

    /**
     * The elements are cast to RectF in tap and read for a "label" field here, so both depend on
     * the item type.
     */
    static java.util.List items(GDTRMenu menu) throws Exception {
        return (java.util.List) field(menu, "items");
    }

    /**
     * Reads a private field that the program keeps to itself.
     */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's exact class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The view is laid out at exactly 480x320 and its whole hierarchy is drawn into a fresh
     * bitmap.
     */
    static void save(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality argument of 100 has no effect; an existing file of the
        // same name is overwritten.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * One level in Play, with a surface over a bitmap that the system would otherwise give.
     */
    static final class Ride {
        final Intent intent;
        final ActivityController<Play> controller;
        final Play play;
        final GameView view;
        /**
         * Every lockCanvas through the proxy holder draws into this one bitmap.
         */
        final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        Ride(Intent intent) {
            this.intent = intent;
            controller = Robolectric.buildActivity(Play.class, new Intent(intent)).setup();
            play = controller.get();
            // Relies on the GameView being the first child of the content frame.
            view = (GameView) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
            // The proxy returns a new Canvas over screen for lockCanvas and null for every other
            // SurfaceHolder method.
            view.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
            // No real surface is ever created, so the callbacks run by hand in the system's order:
            // created, then changed to 480x320.
            play.surfaceCreated(view.holder);
            play.surfaceChanged(view.holder, 0, WIDTH, HEIGHT);
        }

        void key(int action, int keyCode) {
            view.dispatchKeyEvent(new KeyEvent(action, keyCode));
        }

        /**
         * Waits until the menu takes the touches and has been drawn.
         */
        GDTRMenu waitForMenu() throws InterruptedException {
            for (int i = 0; i < 300; i++) {
                // The menu is detected by the view's touch listener becoming a GDTRMenu. The loop
                // tries up to 300 times with 50 ms sleeps, about 15 seconds, and the extra 200 ms
                // gives the menu time to be drawn.
                View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
                if (listener instanceof GDTRMenu) {
                    Thread.sleep(200);
                    return (GDTRMenu) listener;
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no menu");
        }

        /**
         * Taps the middle of the menu item with this label.
         */
        void tap(GDTRMenu menu, String label) throws Exception {
            // An unknown label gives indexOf -1, so get throws IndexOutOfBoundsException.
            android.graphics.RectF item = (android.graphics.RectF) items(menu).get(labels(menu).indexOf(label));
            // A single ACTION_DOWN goes at the item's centre; if onTouch returns false, the touch
            // was not handled.
            if (!menu.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.centerX(), item.centerY(), 0))) {
                throw new AssertionError("missed " + label);
            }
        }

        /**
         * The message the game showed at the result.
         */
        String message() throws Exception {
            // The message is read as play.gameLoop.message.text.
            return (String) field(field(field(play, "gameLoop"), "message"), "text");
        }

        void save(String name) throws Exception {
            // The copy is taken while holding the holder's monitor, so code drawing under the same
            // lock cannot change the bitmap mid-copy.
            synchronized (view.holder) {
                Start.save(screen.copy(Bitmap.Config.ARGB_8888, false), name);
            }
        }

        /**
         * The system destroys the surface as the activity goes.
         */
        void end() {
            // With no real surface, this callback too is called by hand.
            play.surfaceDestroyed(view.holder);
        }
    }
}
