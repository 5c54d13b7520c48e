package se.belneza.gdtr;

import java.io.File;
import java.io.FilenameFilter;

/**
 * An implementation of {@link FilenameFilter} that accepts files ending in
 * '.gdlvl', hence only including actual level files.
 */
final class GdlvlFilter implements FilenameFilter {

    final LevelLoader loader;

    GdlvlFilter(LevelLoader levelLoader) {
        loader = levelLoader;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Case-insensitive, so "A.GDLVL" is accepted too.
        return name.toLowerCase().endsWith(".gdlvl");
    }

}
