/*
 * Keeps the best time per level in memory and mirrors it to h.dat on external storage. getInstance
 * loads the file once and falls back to an empty map when it is missing or unreadable. putScore
 * and replaceScores change the map and start a SaveTask thread that serializes it. The file is one
 * version byte, then for each level a length-prefixed level name, a length-prefixed player name
 * and an eight-byte time.
 */
package se.belneza.gdtr.highscore;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HighScoreStore {
	private final static String dataPath = File.separatorChar + "Android" + File.separatorChar
			+ "data" + File.separatorChar + "se.belneza.gdtr"
			+ File.separatorChar + "files" + File.separatorChar;

	private static HighScoreStore instance = null;

	/**
	 * Set by loadFromFile, which getInstance runs before any store exists, so SaveTask and
	 * moveFile can rely on it.
	 */
	static File directory = null;

	/**
	 * Maps each level name to a ScoreEntry; package-visible so SaveTask can serialize it.
	 */
	Map scores = null;

	private HighScoreStore(final Map scores) {
		this.scores = scores;
	}

	private static String readString(final DataInputStream input, int size)
			throws IOException {
		final byte[] bytes = new byte[size];
		input.read(bytes, 0, size);
		return new String(bytes);
	}

	public static HighScoreStore getInstance() {
		if (instance != null) {
			return instance;
		}
		// A null result covers both a missing file and a failed read, so a broken file gives an
		// empty store.
		instance = loadFromFile();
		if (instance != null) {
			Log.d("GDTR", "Using initialized HSStore");
			return instance;
		}
		final Map map = new HashMap();
		instance = new HighScoreStore(map);
		Log.d("GDTR", "Using new empty HSStore");
		return instance;
	}

	private static HighScoreStore deserialize(final byte bytes[])
			throws IOException {
		final Map scores = new HashMap();

		final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		final DataInputStream input = new DataInputStream(bais);
		// format version byte
		input.read();
		// The version byte is skipped unchecked. The loop ends only when a level-length read hits
		// end of data; a record cut short later makes readLong throw, and the whole load fails.
		while (true) {
			final int levelSize = input.read();
			if (levelSize == -1)
				break;
			final String level = readString(input, levelSize);
			final int nameSize = input.read();
			final String name = readString(input, nameSize);
			final long time = input.readLong();
			scores.put(level, new ScoreEntry(name, time));
		}
		return new HighScoreStore(scores);
	}

	/**
	 * Must mirror readString: one length byte, then the bytes. Past 255 bytes the string is cut.
	 */
	private static void writeString(final DataOutputStream output,
			final String str) throws IOException {
		final byte[] bytes = str.getBytes();
		// E.g. a 300-byte name is written as length 255 followed by its first 255 bytes.
		final int size = Math.min(bytes.length, 255);
		output.write(size);
		output.write(bytes, 0, size);
	}

	// Replaces target with source; the old target is parked as "tmp" during the move.
	static void moveFile(final String source, final String target) {
		final File sourceFile = new File(directory, source);
		final File targetFile = new File(directory, target);
		final File tmpFile = new File(directory, "tmp");
		if (targetFile.exists()) {
			targetFile.renameTo(tmpFile);
		}
		// The old copy is deleted only after the rename has worked, and put back if it failed.
		if (sourceFile.renameTo(targetFile))
			tmpFile.delete();
		else
			tmpFile.renameTo(targetFile);
	}

	private static byte[] readAll(final InputStream inputStream)
			throws IOException {
		final int bufsize = 4096;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] buf = new byte[bufsize];
		int l = 0;

		while (true) {
			l = inputStream.read(buf);
			// read returns -1 at end of stream, which ends the loop.
			if (l <= 0)
				break;
			output.write(buf, 0, l);
		}

		output.close();
		return output.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static byte[] serialize(final Map scores) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream output = new DataOutputStream(baos);
		// Writes the version byte that deserialize skips.
		output.write(1);
		for (final String level : (Set<String>) scores.keySet()) {
			final ScoreEntry score = (ScoreEntry) scores.get(level);
			writeString(output, level);
			writeString(output, score.getName());
			output.writeLong(score.getTime());
		}
		return baos.toByteArray();
	}

	private static HighScoreStore loadFromFile() {
		final File datPath = Environment.getExternalStorageDirectory();

		directory = new File(datPath, dataPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		final File file = new File(directory, "h.dat");
		HighScoreStore result = null;
		if (!file.exists())
			return result;

		try {
			final FileInputStream input = new FileInputStream(file);
			final byte[] bytes = readAll(input);
			input.close();
			result = deserialize(bytes);
		} catch (final Exception e) {
		}
		return result;
	}

	private void saveAsync() {
		final Thread saver = new Thread(new SaveTask(this), "GDTR HSStore");
		saver.start();
	}

	public final long getTime(final String level) {
		final ScoreEntry score = (ScoreEntry) scores.get(level);
		return score != null ? score.getTime() : -1;
	}

	public final void putScore(final String level, final String name,
			final long time) {
		final long prev = getTime(level);
		// Lower is better: e.g. with 5000 stored, 4800 or 5000 replaces it and saves, while 5200
		// is ignored; -1 means no entry yet.
		if ((prev == -1) || (time <= prev)) {
			scores.put(level, new ScoreEntry(name, time));
			saveAsync();
		}
	}

	public final void replaceScores(final Map scores) {
		// The given map is kept by reference, so later putScore calls change it.
		this.scores = scores;
		saveAsync();
	}
}
