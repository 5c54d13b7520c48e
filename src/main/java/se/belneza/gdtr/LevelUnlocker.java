package se.belneza.gdtr;

import java.util.Iterator;
import java.util.List;

/**
 * Unlocks locked levels.
 * 
 * Makes all levels but the first in a level pack locked initially. Also unlocks
 * levels when levels before them are finished.
 */
public final class LevelUnlocker {

    /**
     * Unlocks levels, as described above.
     * 
     * @param levels the level entries to update.
     */
    public static void unlockLevels(List levels) {
        // The result depends on list order; false is passed for the first entry without a record.
        boolean unlock = true;
        LevelEntry entry;
        for(Iterator iter = levels.iterator(); iter.hasNext();) {
            entry = (LevelEntry)iter.next();
            // False is passed for entries with a record and for the next entry without one.
            boolean hasRecord = entry.hasRecord();
            if(hasRecord) {
                entry.setLocked(false);
                unlock = true;
                continue;
            }
            if(unlock) {
                entry.setLocked(false);
                unlock = false;
                continue;
            }
            // The first level of a pack always gets false.
            if(entry.first) {
                entry.setLocked(false);
                continue;
            }
            entry.setLocked(true);
        }
    }
}
