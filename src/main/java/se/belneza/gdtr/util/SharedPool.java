/*
 * Static pass-throughs to the shared pool in Settings. Callers get an Object, cast it, and hand
 * the same object back to release.
 */
package se.belneza.gdtr.util;

import se.belneza.gdtr.Settings;

/**
 * Scratch vectors for the simulation, taken from and given back to Settings.vectorPool.
 */
public final class SharedPool {

    public static Object acquire() {
        return Settings.vectorPool.acquire();
    }

    public static void release(Object object) {
        Settings.vectorPool.release(object);
    }
}
