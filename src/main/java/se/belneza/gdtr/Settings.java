/*
 * Process-wide settings. The display scale and the scratch-vector pool are static and usable at
 * any time. The orientation, SDK level and ghost flag live on a lazily created singleton, and
 * sdkVersion holds a real value only after load.
 */
package se.belneza.gdtr;

import android.os.Build;

import se.belneza.gdtr.physics.VectorPool;

/**
 * Process-wide settings. Splash calls load() before any screen reads them.
 */
public final class Settings {

    private static Settings instance = null;

    /**
     * The display density; 1 until Splash reads the display.
     */
    public static float scale = 1.0f;

    /**
     * The one pool of scratch vectors.
     */
    public static VectorPool vectorPool = new VectorPool();

    /**
     * -1 means no forced orientation.
     */
    public int orientation = -1;

    /**
     * The running Android SDK level; it picks the touch input and gates analytics.
     */
    public int sdkVersion;

    public boolean ghostDriver = false;

    /**
     * Synchronized, so threads racing on first use still share a single instance.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public final void load() {
        // Until this runs, sdkVersion keeps Java's default of 0.
        sdkVersion = Build.VERSION.SDK_INT;
    }
}
