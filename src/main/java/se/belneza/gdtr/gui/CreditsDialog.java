/*
 * Shows a cancelable alert dialog whose message is the full text of the CREDITS asset. readCredits
 * loads that asset line by line, and closeQuietly releases the reader afterwards.
 */
package se.belneza.gdtr.gui;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import se.belneza.gdtr.R;

public final class CreditsDialog {
	
	public static void showCredits(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.credits_title);
		builder.setCancelable(true);
		// The asset is read synchronously here, so it is fully loaded before the dialog is built.
		builder.setMessage(readCredits(activity));
		builder.create().show();
	}
	
	private static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch(IOException e) {
				
			}
		}
	}
	
	private static CharSequence readCredits(Activity activity) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					activity.getAssets().open("CREDITS")));
			String line;
			StringBuilder buffer = new StringBuilder();
			while((line = in.readLine()) != null) {
				// readLine strips line endings, so each line gets a '\n' back.
				buffer.append(line).append('\n');
			}
			return buffer;
		} catch(IOException e) {
			
		} finally {
			closeQuietly(in);
		}
		// Reached only after an IOException, in which case the dialog shows an empty message.
		return "";
	}

}
