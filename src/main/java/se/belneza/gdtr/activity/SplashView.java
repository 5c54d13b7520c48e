/*
 * Draws the splash bitmap scaled to 60% of the canvas width and height, centred on the canvas. The
 * paint alpha starts at 0 and is set to 255 after the first draw. The first frame therefore draws
 * the bitmap fully transparent, and later redraws from SplashHandler show it opaque.
 */
package se.belneza.gdtr.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import se.belneza.gdtr.R;

final class SplashView extends View {



	SplashView(final Splash splash,
			final Context context) {
		super(context);
		this.splash = splash;
	}

	private int alpha = 0;

	Paint paint = new Paint();

	final Splash splash;


	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setARGB(this.alpha, 255, 255, 255);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		int y = canvas.getHeight();
		int x = canvas.getWidth();

		// The resource is decoded and rescaled again on every draw.
		Bitmap source = BitmapFactory.decodeResource(this.getResources(), R.drawable.feature_image_phone2);

		// What size to scale definitely depends on the used resolution
		Bitmap bitmap = Bitmap.createScaledBitmap(source, (int) (canvas.getWidth() * 0.6), (int) (canvas.getHeight() * 0.6), true);
		// Example: on a 480 by 800 canvas the bitmap becomes 288 by 480, and its top-left corner
		// lands at (96, 160).
		canvas.drawBitmap(bitmap, x / 2 - (bitmap.getWidth() / 2), y / 2 - (bitmap.getHeight() / 2), paint);

		alpha = 255;
	}

}
