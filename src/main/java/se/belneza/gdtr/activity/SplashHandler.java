/*
 * Handles each SplashTimer tick: it redraws the splash view and adds stepMillis to the elapsed
 * time. Once durationMillis is reached, it cancels the timer and opens ChooseLevel unless a touch
 * already did.
 */
package se.belneza.gdtr.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {


	SplashHandler(final Splash splash) {
		this.splash = splash;
	}



	final Splash splash;


	@Override
	public final void handleMessage(Message msg) {
		splash.splashView.invalidate();

		// Elapsed time counts ticks rather than wall-clock time, so slow ticks make the splash
		// last longer.
		splash.elapsedMillis += splash.stepMillis;

		if (splash.elapsedMillis >= splash.durationMillis) {
			splash.timer.cancel();

			if (!splash.navigated) {
				splash.navigated = true;
				splash.finish();

				Intent i = new Intent("se.belneza.gdtr.activity.ChooseLevel");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				splash.startActivity(i);
			}

		}
	}

}
