/*
 * A pressable menu entry that is its own hit rectangle. GDTRMenu places it with set() and tests
 * touches with contains(), while the entry measures its bold label at creation and draws that
 * label inside its rectangle.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import se.belneza.gdtr.Paints;
import se.belneza.gdtr.Settings;

/**
 * A menu item which can be pressed.
 */
class MenuItem extends RectF {

	private Rect			textBounds	= new Rect();
	private Paint			textPaint;
	private String			label;
	private MenuAction		action;
	final GDTRMenu	menu;

	public MenuItem(GDTRMenu menu, String label, MenuAction action) {
		super();
		this.menu = menu;
		this.label = label;
		textPaint = new Paint(Paints.textPaint);
		// The size follows the global scale, so a scale of 1 gives a text size of about 26.7.
		textPaint.setTextSize(13.3333f * Settings.scale * 2f);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
		textPaint.getTextBounds(label, 0, label.length(), textBounds);
		// Negative insets grow the rectangle on both sides. Example: 100x20 text gives inset(-10,
		// -16), so the bounds become 120x52, which is the size GDTRMenu lays out.
		textBounds.inset(-textBounds.width() / 10, (int) (-textBounds.height() / 1.2));
		this.action = action;
	}

	public final void run() {
		if (action != null)
			action.run();
	}

	public final void drawLabel(Canvas canvas) {
		// The label is indented by a twentieth of the padded width and its baseline is raised from
		// the bottom by height/2.4.
		canvas.drawText(label, left + textBounds.width() / 20, bottom - textBounds.height() / 2.4f, textPaint);
	}

	public final Rect getTextBounds() {
		return textBounds;
	}

}
