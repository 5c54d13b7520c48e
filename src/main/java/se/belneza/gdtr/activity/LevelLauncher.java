/*
 * Starts Play for a tapped level on a background thread. It looks the level up again by name
 * through the owner's levelLoader and copies the owner's current control settings into the intent.
 * If the lookup fails or the entry has no level data, it only logs an error and launches nothing.
 */
package se.belneza.gdtr.activity;

import android.content.Intent;
import android.util.Log;

import se.belneza.gdtr.LevelEntry;
import se.belneza.gdtr.Settings;

final class LevelLauncher implements Runnable {


	private final LevelEntry level;



	LevelLauncher(
			final ChooseLevel owner,
			final LevelEntry level) {
		this.activity = owner;
		this.level = level;
	}



	final ChooseLevel activity;


	@Override
	public final void run() {
		LevelEntry entry = activity.levelLoader.findLevel(level.getName());

		if (entry != null && entry.data != null) {
			Intent intent = new Intent("se.belneza.gdtr.activity.Play");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("key_last_level_played", entry);
			intent.putExtra("development_countdown", activity.developmentCountdown);
			intent.putExtra("accel_brake_bottom", activity.accelBrakeBottom);
			intent.putExtra("pinch_while_play", activity.pinchWhilePlay);
			if (Settings.getInstance().ghostDriver)
			{
				intent.putExtra("key_ghost_driver", entry.progress);
			}
			// Request code 10 routes Play's result back to ChooseLevel.onActivityResult, which
			// chains the next launch.
			activity.startActivityForResult(intent, 10);
		} else {
			Log.e("GDTR", "Failed to load level " + level.getName());
		}
	}

}
