/*
 * A background thread that first runs a one-time high-score migration. It then posts an empty
 * message to the handler every stepMillis until cancel() clears the running flag.
 */
package se.belneza.gdtr.activity;

import android.os.Handler;

import se.belneza.gdtr.highscore.HighScoreMigrator;

final class SplashTimer extends Thread {


	private int running = 1;

	private Handler handler;

	public SplashTimer(
			final Splash splash,
			final Handler handler) {
		this.splash = splash;
		this.handler = handler;
	}



	final Splash splash;



	public final void cancel() {
		this.running = 0;
	}


	@Override
	public final void run() {

		// The "imported" flag in "hscompat" is set only after migrate returns, so the migration
		// runs once per install and delays the first tick.
		Boolean scoreImported = splash.getSharedPreferences("hscompat", 0).getBoolean("imported", false);

		if (!scoreImported)
		{
			HighScoreMigrator.migrate();
			splash.getSharedPreferences("hscompat", 0).edit().putBoolean("imported", true).commit();
		}

		while (this.running == 1) {
			handler.sendEmptyMessage(0);

			try {
				Thread.sleep(splash.stepMillis);
			} catch (InterruptedException e) {

			}
		}
	}


}
