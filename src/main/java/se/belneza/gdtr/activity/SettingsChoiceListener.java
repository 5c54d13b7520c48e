/*
 * Turns each checkbox toggle in the settings dialog into a SettingSaver for that index and state.
 * run() is called directly, so saving happens on the dialog's thread.
 */
package se.belneza.gdtr.activity;

import android.content.DialogInterface;

final class SettingsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	

	SettingsChoiceListener(
			final ChooseLevel owner,
			final CharSequence[] items) {
		
		this.items = items;
		this.owner = owner;
	}


	private final CharSequence[] items;

	final ChooseLevel owner;

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		
		SettingSaver saver = new SettingSaver(this,
				which,
				isChecked,
				this.items);

		saver.run();
	}

}
