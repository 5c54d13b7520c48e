/*
 * Applies one settings-dialog toggle. It writes the preference for the chosen index to the
 * "settings" store and shows a short toast naming the label and the new value. It then updates the
 * matching in-memory state on the owner activity, in Analytics or in Settings.
 * SettingsChoiceListener calls run() directly, so this code runs on the dialog's thread.
 */
package se.belneza.gdtr.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import se.belneza.gdtr.Settings;
import se.belneza.gdtr.analytics.Analytics;

final class SettingSaver extends Thread {


	private final int index;
	private final boolean value;
	private final CharSequence[] labels;


	
	SettingSaver(
			final SettingsChoiceListener listener,
			final int index,
			final boolean value,
			final CharSequence[] labels) {
		this.listener = listener;
		this.index = index;
		this.value = value;
		this.labels = labels;
	}




	final SettingsChoiceListener listener;


	@Override
	public final void run() {

		try {

			// Save settings
			SharedPreferences prefs = listener.owner.getSharedPreferences("settings", 0);

			// Indexes 0 to 2 follow the dialog's item order; any other index writes
			// "ghost_driver".
			if (this.index == 0) {
				prefs.edit().putBoolean("google_analytics", this.value).commit();
			} else if (this.index == 1) {
				prefs.edit().putBoolean("accel_brake_bottom", this.value).commit();
			} else if (this.index == 2) {
				prefs.edit().putBoolean("pinch_while_play", this.value).commit();
			}
			else {
				prefs.edit().putBoolean("ghost_driver", this.value).commit();
			}


			// Provide feedback to user
			CharSequence text = this.labels[this.index] + " set to " + this.value;
			// Example: unchecking the second item shows "Accelerate/Brake controls at bottom set
			// to false".
			Toast toast = Toast.makeText(listener.owner.getApplicationContext(), text, Toast.LENGTH_SHORT);
			toast.show();


		} catch (Exception e) {
			// A failure while saving or showing the toast is only logged, and the in-memory update
			// below still runs.
			Log.e("GDTR", "Error changing preferences", e);
		}



		if (this.index == 0) {
			// Update analytics settings

			if (this.value) {

				// start runs at most once, as tracked by Analytics.started, while enabled is set
				// in both directions.
				if (!Analytics.started) {
					Analytics.start(listener.owner);
				}
				
			
				
				Analytics.enabled = true;
				Analytics.enable();


			} else {
				Analytics.disable();
				Analytics.enabled = false;
			}

		} else if (this.index == 1) {
			// Writing the owner's field lets the next Play launch from ChooseLevel carry the new
			// value without reading preferences again.
			listener.owner.accelBrakeBottom = this.value;
		} else if (this.index == 2) {
			listener.owner.pinchWhilePlay = this.value;
		}
		else if (this.value)
		{
			Settings.getInstance().ghostDriver = true;
		}
		else
		{
			Settings.getInstance().ghostDriver =  false;
		}

	}

}
