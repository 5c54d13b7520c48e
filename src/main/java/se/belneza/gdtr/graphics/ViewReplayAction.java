/*
 * Copies the replay events into an ArrayList for the result Intent, adds the last-played-level
 * extra, and finishes the game thread with result code 22.
 */
package se.belneza.gdtr.graphics;

import android.content.Intent;

import java.util.ArrayList;

final class ViewReplayAction
		implements
			MenuAction {
	final GDTRMenu	menu;

	ViewReplayAction(GDTRMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		// A fresh ArrayList gives putExtra a Serializable copy of the stored list.
		ArrayList list = new ArrayList(menu.replayEvents);
		Intent data = new Intent();
		data.putExtra("key_last_level_played", menu.callback.resultIntent.getSerializableExtra("key_last_level_played"));
		data.putExtra("key_recorded_input_events", list);
		menu.callback.finishWithResult(22, data);
	}
}
