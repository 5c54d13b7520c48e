/*
 * Converts an older high-score file, hs1.dat, into the current store. migrate scans the file for
 * fixed byte markers held in currentMarker and reads a length-prefixed level name and a long time
 * after them. It collects these as entries named "one" in a map. The map replaces the store's
 * scores, and the old file is deleted only when the scan ends without an exception.
 */
package se.belneza.gdtr.highscore;

import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HighScoreMigrator {
	private static int[] sectionMarkerA = new int[] { 108, 111, 97, 100, 70,
			97, 99, 116, 111, 114 };

	private static int[] sectionMarkerB = new int[] { 116 };

	private static int[] sectionMarkerC = new int[] { 120, 112 };

	private static int[] sectionMarkerD = new int[] { 113, 0, 126 };

	/**
	 * Shared state read by matchesMarker; migrate sets it before each call.
	 */
	private static int[] currentMarker = null;

	private static String readLevelName(final DataInputStream input) {
		String result = null;
		try {
			final int size = input.readUnsignedShort();
			final byte[] buffer = new byte[size];
			input.read(buffer, 0, size);
			result = new String(buffer);
		} catch (final IOException e) {
			Log.d("GDTR", "Failed to read level name", e);
		}
		return result;
	}

	public static void migrate() {
		final File datPath = Environment.getExternalStorageDirectory();
		final File datDir = new File(datPath, "/Android/data/se.belneza.gdtr/files");
		final File datFile = new File(datDir, "hs1.dat");
		if (!datFile.exists()) {
			return;
		}

		Map map = new HashMap();
		FileInputStream datFileStream = null;
		try {
			datFileStream = new FileInputStream(datFile);
			final DataInputStream input = new DataInputStream(datFileStream);

			currentMarker = sectionMarkerA;
			// A missing header marker ends the migration with nothing saved and the old file kept.
			if (!matchesMarker(input)) {
				return;
			}
			currentMarker = sectionMarkerB;
			if (!matchesMarker(input)) {
				return;
			}
			String levelName = readLevelName(input);
			if (levelName == null) {
				return;
			}
			currentMarker = sectionMarkerC;
			if (!matchesMarker(input)) {
				return;
			}
			final long firstTime = input.readLong();
			map.put(levelName, new ScoreEntry("one", firstTime));
			currentMarker = sectionMarkerD;

			// Each later record repeats marker D, marker B and a name. The loop stops when a
			// marker is not found before end of input, and what was read so far is saved.
			while (matchesMarker(input)) {
				currentMarker = sectionMarkerB;
				if (!matchesMarker(input)) {
					break;
				}
				levelName = readLevelName(input);
				if ("one".equals(levelName)) {
					// currentMarker is still marker B here, so a name equal to "one" is skipped
					// and the next name is read.
					if (!matchesMarker(input)) {
						break;
					}
					levelName = readLevelName(input);
				}
				currentMarker = sectionMarkerD;
				if (!matchesMarker(input)) {
					break;
				}
				// Two bytes after marker D are skipped before the time.
				input.readUnsignedShort();
				final long time = input.readLong();
				map.put(levelName, new ScoreEntry("one", time));
				currentMarker = sectionMarkerD;
			}
		} catch (final Exception e) {
			Log.d("GDTR", "Problem when trying to migrate highscore", e);
			// On an exception the entries read so far are still saved, but the old file stays.
			HighScoreStore.getInstance().replaceScores(map);
			return;
		} finally {
			try {
				if (datFileStream != null) datFileStream.close();
			} catch (final IOException e) {
			}
		}

		HighScoreStore.getInstance().replaceScores(map);
		datFile.delete();
	}

	// Reads bytes until the current marker sequence has been seen; false at end of input.
	private static boolean matchesMarker(DataInputStream input) {
		boolean matches = true;
		int i = 0;
		while (i < currentMarker.length) {
			try {
				final int b = input.readUnsignedByte();
				if (currentMarker[i] == b) {
					i++;
				} else {
					i = 0;
				}
			} catch (final IOException e) {
				matches = false;
				break;
			}
		}
		return matches;
	}
}
