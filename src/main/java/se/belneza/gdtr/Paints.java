/*
 * Static Paint objects built once, when the class loads, and shared by all drawing code. Each one
 * is opaque and anti-aliased, with a fixed colour, style and stroke width. The two text paints
 * also get size 30. Every drawer sees the same instances, so changing a paint's settings at a call
 * site changes it everywhere.
 */
package se.belneza.gdtr;

import android.graphics.Paint;
import android.graphics.Paint.Style;

/**
 * Shared paints: plain colours chosen so that light text stays readable over dark boxes and the
 * sky.
 */
public final class Paints {

    public static final Paint background = createPaint(28, 36, 52, Style.FILL, 1f);
    public static final Paint panelPaint = createPaint(16, 20, 32, Style.FILL, 1f);
    public static final Paint borderPaint = createPaint(235, 235, 235, Style.STROKE, 1f);
    public static final Paint textPaint = createPaint(255, 255, 255, Style.FILL, 1f);
    /**
     * Black stroke 4 wide at the same size 30 as textFill; drawing this first and textFill over it
     * gives white text a dark edge.
     */
    public static final Paint textOutline = createText(createPaint(0, 0, 0, Style.STROKE, 4f));
    public static final Paint textFill = createText(createPaint(255, 255, 255, Style.FILL, 1f));
    /**
     * Unlike textFill, no text size is set here, so this paint keeps Paint's default size.
     */
    public static final Paint countdownText = createPaint(255, 255, 255, Style.FILL, 1f);
    public static final Paint skyPaint = createPaint(150, 200, 235, Style.FILL, 1f);
    public static final Paint mountainPaint = createPaint(120, 150, 130, Style.FILL, 2f);
    public static final Paint surfacePaint = createPaint(110, 80, 40, Style.STROKE, 3f);
    public static final Paint groundPaint = createPaint(70, 50, 30, Style.FILL, 1f);
    public static final Paint flagPaint = createPaint(220, 30, 30, Style.STROKE, 2f);
    public static final Paint accentPaint = createPaint(20, 40, 120, Style.STROKE, 2f);
    public static final Paint foreground = createPaint(255, 255, 255, Style.FILL, 1f);
    public static final Paint marker = createPaint(230, 40, 40, Style.FILL, 1f);
    public static final Paint point = createPaint(250, 210, 40, Style.FILL, 1f);
    public static final Paint line = createPaint(255, 255, 255, Style.STROKE, 2f);
    public static final Paint highlight = createPaint(255, 140, 0, Style.STROKE, 2f);
    /**
     * JobsTest.showsReplayDot looks for exactly this colour, rgb(230, 20, 20), near the top-right
     * corner to detect a replay; a new colour here breaks that test.
     */
    public static final Paint replayIndicator = createPaint(230, 20, 20, Style.FILL, 1f);

    /**
     * Alpha is always 255, so no shared paint is translucent.
     */
    private static Paint createPaint(int red, int green, int blue, Style style, float strokeWidth) {
        Paint p = new Paint();
        p.setARGB(255, red, green, blue);
        p.setStyle(style);
        p.setStrokeWidth(strokeWidth);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Changes the given paint and returns it, so it can wrap createPaint inside a field
     * initializer.
     */
    private static Paint createText(Paint p) {
        p.setTextSize(30f);
        return p;
    }
}
