/*
 * Finishes the game thread with result code 21 and a new Intent that carries over the
 * last-played-level extra.
 */
package se.belneza.gdtr.graphics;

import android.content.Intent;

final class RestartAction
		implements
			MenuAction {
	final GDTRMenu	menu;

	RestartAction(GDTRMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		Intent data = new Intent();
		data.putExtra("key_last_level_played", menu.callback.resultIntent.getSerializableExtra("key_last_level_played"));
		menu.callback.finishWithResult(21, data);
	}
}
