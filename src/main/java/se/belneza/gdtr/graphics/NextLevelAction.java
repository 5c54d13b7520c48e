/*
 * Finishes the game thread with result code 20, copying the last-played-level extra from the
 * thread's result intent into a new Intent.
 */
package se.belneza.gdtr.graphics;

import android.content.Intent;

/**
 * Moves on to the next level.
 */
final class NextLevelAction
		implements
			MenuAction {
	final GDTRMenu	menu;

	NextLevelAction(GDTRMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		Intent data = new Intent();
		data.putExtra("key_last_level_played", menu.callback.resultIntent.getSerializableExtra("key_last_level_played"));
		menu.callback.finishWithResult(20, data);
	}
}
