/*
 * Shows the splash image for about three seconds, then opens ChooseLevel; a touch skips ahead.
 * SplashTimer posts a tick every stepMillis to SplashHandler, which redraws SplashView and
 * advances elapsedMillis. The navigated flag lets only one of the touch or the timeout launch
 * ChooseLevel. onCreate also loads Settings and stores the screen density in Settings.scale.
 */
package se.belneza.gdtr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import se.belneza.gdtr.Settings;

/**
 * Game splash screen.
 * 
 */
public class Splash extends Activity {

	View splashView;

	int elapsedMillis;

	SplashTimer timer;

	/**
	 * At 20 ms per tick, 3000 ms is reached after 150 ticks.
	 */
	int durationMillis = 3000;

	int stepMillis = 20;

	boolean navigated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Settings.getInstance().load();

		splashView = new SplashView(this, this);

		setContentView(splashView);

		timer = new SplashTimer(this, handler);
		timer.start();

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		Settings.scale = metrics.density;

	}

	private final Handler handler = new SplashHandler(this);

	/**
	 * onStop cancels the timer, so a return to the splash starts a new one.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		timer = new SplashTimer(this, handler);
		timer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			timer.cancel();

			if (!navigated) {
				navigated = true;
				this.finish();

				Intent i = new Intent("se.belneza.gdtr.activity.ChooseLevel");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(i);
			}

		}

		return true;
	}

}
