/*
 * Writes the store's serialized scores to h.dat.tmp, then moves that file over h.dat, so a failed
 * write leaves the previous h.dat in place; an IOException is only logged.
 */
package se.belneza.gdtr.highscore;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveTask implements Runnable {
	final HighScoreStore store;

	SaveTask(final HighScoreStore store) {
		this.store = store;
	}

	@Override
	public final void run() {
		try {
			final byte[] bytes = HighScoreStore.serialize(store.scores);
			final FileOutputStream output = new FileOutputStream(
					HighScoreStore.directory.getAbsolutePath() + File.separatorChar + "h.dat.tmp");
			try {
				output.write(bytes);
				output.flush();
			} finally {
				output.close();
			}
			HighScoreStore.moveFile("h.dat.tmp", "h.dat");
		} catch (final IOException e) {
			Log.e("GDTR", "Failed to save", e);
		}
	}
}
