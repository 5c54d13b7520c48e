/*
 * Shows the level timer's elapsed time as minutes, seconds and hundredths in the top right of the
 * overlay area. The text is drawn twice, outline first and fill second, so the digits get a
 * border. The character buffer is reused every frame, and only its digit slots are overwritten.
 * Hiding the display stops drawing but does not release the timer; release does.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;

import se.belneza.gdtr.LevelTimer;
import se.belneza.gdtr.Paints;

public final class TimerDisplay implements SizedLayer {
	private final LevelTimer timer;
	private boolean visible;
	private Rect textBounds;
	/**
	 * The colon slots at indexes 2 and 5 are never written; the six digit slots are refilled on
	 * each draw.
	 */
	private char[] timeText = new char[] {
			' ', ' ', ':', ' ', ' ', ':', ' ', ' '
	};

	private char[] digitMask = new char[] {
			'9', '9', ':', '9', '9', ':', '9', '9'
	};
	
	public TimerDisplay(LevelTimer levelTimer)
	{
		visible = true;
		textBounds = new Rect();
		timer = levelTimer;
	}

    @Override
    public final void release()
    {
        timer.release();
    }
    

    @Override
    public final void draw(Canvas canvas, int width, int height)
    {
        if (!visible)
        {
            return;
        }
        
        // For 12345 hundredths: 123 seconds, so 2 minutes, 3 leftover seconds and 45 hundredths,
        // shown as 02:03:45. From 100 minutes on, the first slot holds a character past '9'.
        int hundredths = timer.getElapsedTime();
        int totalSeconds = hundredths / 100;
        int minutes = totalSeconds / 60;
        int netHundredths = hundredths % 100;
        int netSeconds = totalSeconds % 60;
        
        timeText[0] = (char) ('0' + ((minutes / 10)));
        timeText[1] = (char) ('0' + ((minutes % 10)));
        
        timeText[3] = (char) ('0' + ((netSeconds / 10)));
        timeText[4] = (char) ('0' + ((netSeconds % 10)));

        timeText[6] = (char) ('0' + ((netHundredths / 10)));
        timeText[7] = (char) ('0' + ((netHundredths % 10)));
        
        // Measuring the all-nines mask instead of the live text keeps the position steady as
        // digits change. The text ends one text height in from the right edge, with its baseline
        // two heights down.
        Paints.textOutline.getTextBounds(digitMask, 0, digitMask.length, textBounds);
        canvas.drawText(timeText, 0, 8, width - textBounds.width() - textBounds.height(), 
                         textBounds.height() * 2, Paints.textOutline);
        canvas.drawText(timeText, 0, 8, width - textBounds.width() - textBounds.height(), 
                         textBounds.height() * 2, Paints.textFill);
    }

	public void setVisible(boolean value) {
		visible = value;
	}
}
