/*
 * Describes one playable level for menus and unlocking: its identity, ordering, star thresholds
 * and pack membership, with level data cached on it later. Record time, time text and star rating
 * are all looked up by level name in the shared high score store, where -1 means no record.
 */
package se.belneza.gdtr;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import se.belneza.gdtr.highscore.HighScoreStore;
import se.belneza.gdtr.physics.Progress;

/**
 * Level metadata entry implementation.
 * 
 * This class represents one provided level. It is filled in by the
 * {@link LevelLoader}.
 */
public final class LevelEntry implements Serializable, Comparable {

    String filename;
    int order;
    int oneStarTime;
    int twoStarTime;
    int threeStarTime;
    boolean first = false;
    public LevelData data;
    public String name;
    private boolean locked;
    public String packName;
    public String scheme;
    String packDirName;
    public Progress progress;
    public String nextLevel;
    boolean custom = false;

    public final String getName() {
        return name;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The stored time is in hundredths of a second, so the first division yields whole seconds,
     * which are then split into minutes and seconds. Example: 12345 gives 123 seconds, printed as
     * 02:03:45. Returns null when no record exists.
     */
    public final String getTimeText() {
        long time = HighScoreStore.getInstance().getTime(name);
        if(time == -1) return null;
        int seconds, hundredths;
        int minutes = (int)time / 100;
        hundredths = (int)time % 100;
        seconds = minutes;
        seconds %= 60;
        minutes /= 60;
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.printf("%02d:%02d:%02d", minutes, seconds, hundredths);
        printer.flush();
        return writer.toString();
    }

    /**
     * Thresholds are exclusive and checked from three stars down, so a time equal to a threshold
     * earns fewer stars. No record gives 0.
     */
    public final int getStarRating() {
        HighScoreStore store = HighScoreStore.getInstance();
        long time = store.getTime(name);
        if (time != -1) {
            if (time < threeStarTime)
                return 3;
            if (time < twoStarTime)
                return 2;
            if (time < oneStarTime)
                return 1;
        }
        return 0;
    }

    @Override
    public final int compareTo(Object o) {
        LevelEntry entry = (LevelEntry)o;
        // Orders entries by ascending order value, which the loader uses to sort the built-in
        // list.
        return order - entry.order;
    }

    final boolean hasRecord() {
        HighScoreStore store = HighScoreStore.getInstance();
        return store.getTime(name) != -1;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final String getNextLevel() {
        return nextLevel;
    }

}
