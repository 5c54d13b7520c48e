/*
 * Renders an arrow outline into a new bitmap. A fixed arrow path is rotated by the requested
 * angle, shifted, scaled to the bitmap size and then stroked. The stroke is white when outlined is
 * true and black otherwise. Only the angles 0, 90, 180 and 270 get an extra shift; any other angle
 * gets only the base shift.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public final class ArrowIcons {
    private static float[][] outline = {
        {20,200}, {130,200}, {130, 135}, {20, 135},
        {40,100}, {40, 50}, {75, 20}, {110, 50}, {110, 100},
        {45,180}, {105, 180}, {45, 155}, {105, 155}, {75, 120}
    };
    
	public static Bitmap createIcon(boolean outlined, int rotation, int width, int height, float scaleWidth, float scaleHeight) {
		Path path = new Path();
		Paint paint = new Paint();
		if (outlined)
			paint.setARGB(255, 255, 255, 255);
		else
			paint.setARGB(255, 0, 0, 0);
			
		// Stroke width and corner radius both grow with the mean of the two sides. For a 100 by 60
		// icon, avg is 80, so the stroke is 4 and the corner radius is about 6.7.
		final float avg = (width + height) / 2;
		final float shaftWidth = avg / 20F;
        
		paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(shaftWidth);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(avg / 12F));
        final float scale = shaftWidth / 50.0F;
        
        // The arrow points toward positive y with its tip at 45. Its shaft base sits at y equal to
        // the stroke width, so the shape changes with icon size.
        path.moveTo(0, shaftWidth);
        path.lineTo(10, shaftWidth);
        path.lineTo(10, 25);
        path.lineTo(25, 25);
        path.lineTo(0, 45);
        path.lineTo(-25, 25);
        path.lineTo(-10, 25);
        path.lineTo(-10, shaftWidth);
        path.lineTo(10, shaftWidth);
        
        Bitmap icon = Bitmap.createBitmap((int) scale*2 + width, (int) scale*2 + height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(icon);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postTranslate(25, 0); // push arrow-shaped path into quadrant I
        switch (rotation) {
        case 0:
        	matrix.postTranslate(0, 0);
        	break;
        case 90:
        	matrix.postTranslate(25, 25);
        	break;
        case 180:
        	matrix.postTranslate(0, 50);
        	break;
        case 270:
        	matrix.postTranslate(-25, 25);
        	break;
        }
        // The scale is applied last, so the rotation and shifts above work in path units. A width
        // of 100 with scaleWidth 1 doubles every x.
        matrix.postScale(width * scaleWidth / 50.0F, height * scaleHeight / 50.0F); // scale the 50-unit path to the bitmap size
        path.transform(matrix);
        canvas.drawPath(path, paint);
        
        return icon;
	}
}
