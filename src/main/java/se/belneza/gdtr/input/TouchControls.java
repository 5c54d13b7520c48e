/*
 * Base for touch arrow controls: lays out four buttons from the view size, draws them along with a
 * start countdown, hit-tests touches, and serves the result as an InputSource. Subclasses
 * implement onTouch: they clear the protected flags, call hitButton for each pointer, and copy the
 * flags into state while holding a lock on this object, and read copies state out under the same
 * lock. Layout and bitmaps are rebuilt inside draw only when the size changes, so hitButton does
 * nothing until the first draw with a positive size.
 */
package se.belneza.gdtr.input;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import se.belneza.gdtr.Paints;
import se.belneza.gdtr.Settings;
import se.belneza.gdtr.ShapeCache;
import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.graphics.ArrowIcons;
import se.belneza.gdtr.graphics.SizedLayer;
import se.belneza.gdtr.simulation.Engine;

public abstract class TouchControls implements InputSource, TouchOverlay, SizedLayer {

    private static final RectF tmpRectA = new RectF();
    private static final RectF tmpRectB = new RectF();

	private ControlButton leftButton;
    private ControlButton upButton;
    private ControlButton downButton;
    private ControlButton rightButton;
    /**
     * Working flags set by hitButton during one onTouch; state holds the published copy.
     */
    protected boolean up;
	protected boolean down;
	protected boolean left;
	protected boolean right;
    private float textSize = 0f;
    private int cellWidth;
    private int cellHeight;
    private Paint textPaint = Paints.countdownText;
    private Rect textBounds = new Rect();
    protected ButtonState state = new ButtonState();
	private Engine clock;
    /**
     * Zero until the first layout, so the first draw with a positive size always rebuilds.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Serves as both the touch radius of each button and the draw offset in ControlButton; set by
     * computeCellSize.
     */
    int buttonSize = 0;
    /**
     * Button centres; hitButton maps indexes 0 to 3 to up, down, left and right.
     */
    private Vec2[] buttonPositions = new Vec2[4];
    Visibility visibility = Visibility.VISIBLE;
    Paint buttonPaint = new Paint();
    private Boolean mirrored = false;
    private Vec2 scratchPoint = new Vec2();

    /**
     * Cell sizes etc.
     */

    private void computeCellSize(int viewWidth, int viewHeight){
        // cellWidth is a sixth of the longer side and cellHeight a sixth of the shorter side, in
        // either orientation, and buttonSize is the smaller of the two. Example: 1920x1080 or
        // 1080x1920 gives 320, 180 and a buttonSize of 180.
        this.cellWidth = viewWidth / 6;
        this.cellHeight = viewHeight / 6;
        if(viewWidth < viewHeight){
            this.cellWidth = viewHeight / 6;
            this.cellHeight = viewWidth / 6;
        }
        this.buttonSize = Math.min(this.cellWidth, this.cellHeight);
    }

	/**
	 * Draw text to canvas.
     * @param canvas Canvas.
	 * @param text String.
	 */

	private void drawLabel(Canvas canvas, String text) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Centred horizontally; the baseline sits at two fifths of the view height, raised by a
		// fifth of the text height, so a height of 1080 puts it near 432.
		canvas.drawText(text, viewWidth / 2f - textBounds.width() / 2f, viewHeight / 5f * 2f - textBounds.height() / 5f, textPaint);
	}

    /**
     * Release icons.
     */

    @Override
    public final void release(){
        // Recycles each button's bitmaps and nulls the reference, so a second call does nothing.
        if (leftButton != null) { leftButton.recycle(); leftButton = null; }
        if (upButton != null) { upButton.recycle(); upButton = null; }
        if (rightButton != null) { rightButton.recycle(); rightButton = null; }
        if (downButton != null) { downButton.recycle(); downButton = null; }
    }

    /**
     * Test if a point is inside button area.
     * @param x X coordinate.
     * @param y Y coordinate.
     */

    protected final void hitButton(float x, float y) {
        // Positions are set only by draw, so touches before the first layout are ignored.
        if (buttonPositions[3] != null) {
            int k = -1;
            // k keeps the last index in reach, so where touch circles overlap the higher index
            // wins. Example: with a buttonSize of 180, a touch 100 from centre 1 and 150 from
            // centre 3 sets right.
            for(int i = 0; i < 4; i++){
                scratchPoint.x = x;
                scratchPoint.y = y;
                scratchPoint.subtract(buttonPositions[i]);
                double length = scratchPoint.length();
                if(length < buttonSize && length < Double.MAX_VALUE) k = i;
            }

            switch (k) {
                case 0:
                    up = true;
                    break;
                case 1:
                    down = true;
                    break;
                case 2:
                    left = true;
                    break;
                case 3:
                    right = true;
                    break;
            }
        }
    }

    /**
     * Compute button sizes and generate icons.
     * @param canvas Canvas.
     * @param width Width.
     * @param height Height.
     */

    @Override
    public final void draw(Canvas canvas, int width, int height) {
        if (width > 0 && height > 0) {
            if (viewWidth != width || viewHeight != height) {
                release();

                // Without a cached layout for this orientation, positions are computed; otherwise
                // all four come from ShapeCache.
                if (ShapeCache.getShape(width > height, 3) == null) {
                    computeCellSize(width, height);

                    float min = Math.min(cellWidth, cellHeight);

                        // mirrored is read only here, so setMirrored takes effect at the next size
                        // change. Example for 1920x1080 (min and buttonSize 180): unmirrored, 0 is
                        // at (100, 100) and 1 at (100, 370); mirrored, 0 is at (100, 710) and 1 at
                        // (100, 980); 2 is at (1820, 980) and 3 at (1550, 980).
                        if (mirrored) {
                            buttonPositions[0] = new Vec2(10 + min / 2f, height - min / 2f - 10 - 1.5 * buttonSize);
                            buttonPositions[1] = new Vec2(10 + min / 2f, height - min / 2f - 10);
                        } else {
                            buttonPositions[0] = new Vec2(10 + min / 2f, 10 + min * 0.5);
                            buttonPositions[1] = new Vec2(10 + min / 2f, 10 + buttonSize * 1.5 + min * 0.5);
                        }

                        buttonPositions[2] = new Vec2(width - min * 0.5 - 10, height - min / 2f - 10);
                        buttonPositions[3] = new Vec2(width - buttonSize * 1.5 - min * 0.5 - 10, height - min / 2f - 10);
                } else {
                    computeCellSize(width, height);
                    for (int i = 0; i < 4; i++) buttonPositions[i] = ShapeCache.getShape(width > height, i);
                }

                viewWidth = width;
                viewHeight = height;

                // Up and left icons are cellWidth by cellHeight, right and down the other way
                // round; true yields the images passed as normal and false those passed as
                // pressed.
                Bitmap up = ArrowIcons.createIcon(true, 0, cellWidth, cellHeight, 0.6f, 0.8f);
                Bitmap right = ArrowIcons.createIcon(true, 90, cellHeight, cellWidth, 0.8f, 0.6f);
                Bitmap left = ArrowIcons.createIcon(true, 180, cellWidth, cellHeight, 0.6f, 0.8f);
                Bitmap down = ArrowIcons.createIcon(true, 270, cellHeight, cellWidth, 0.8f, 0.6f);
                Bitmap upPress = ArrowIcons.createIcon(false, 0, cellWidth, cellHeight, 0.6f, 0.8f);
                Bitmap rightPress = ArrowIcons.createIcon(false, 90, cellHeight, cellWidth, 0.8f, 0.6f);
                Bitmap leftPress = ArrowIcons.createIcon(false, 180, cellWidth, cellHeight, 0.6f, 0.8f);
                Bitmap downPress = ArrowIcons.createIcon(false, 270, cellHeight, cellWidth, 0.8f, 0.6f);

                // Button i gets position i, which ControlButton shifts by buttonSize / 2, so
                // computeCellSize must run before this.
                leftButton = new ControlButton(this, left, leftPress, buttonPositions[0]);
                upButton = new ControlButton(this, up, upPress, buttonPositions[1]);
                downButton = new ControlButton(this, down, downPress, buttonPositions[2]);
                rightButton = new ControlButton(this, right, rightPress, buttonPositions[3]);

                // Scales with the display; for example scale 1.5 gives a size of about 130.
                textSize = 43.3333f * Settings.scale * 2f;
                textPaint.setTextSize(textSize);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setAntiAlias(true);
                textPaint.setShadowLayer(3f, 2f, 2f, Color.BLACK);
            }

            leftButton.draw(state.up, canvas);
            upButton.draw(state.down, canvas);
            rightButton.draw(state.left, canvas);
            downButton.draw(state.right, canvas);

            // The labels 3, 2 and 1 each show for 30 frames; from frame 90 nothing is drawn and
            // read stops forcing down.
            if (clock != null) {
                if (clock.getFrameCount() < 30) drawLabel(canvas, "3");
                else if (clock.getFrameCount() < 60) drawLabel(canvas, "2");
				else if (clock.getFrameCount() < 90) drawLabel(canvas, "1");
			}
        }
    }

    /**
     * Set whether the first two buttons sit at the bottom left (true) instead of the top left (false).
     * @param mirror Flag.
     */

    public final void setMirrored(Boolean mirror){mirrored = mirror;}

    @Override
    public final void read(ButtonState state) {
        synchronized (this) {
            // During the first 90 clock frames only down is reported; with no clock set, state is
            // passed straight through.
            if (clock != null && clock.getFrameCount() < 90) {
                state.up = false;
                state.down = true;
                state.left = false;
                state.right = false;
            } else {
                state.up = this.state.up;
                state.down = this.state.down;
                state.left = this.state.left;
                state.right = this.state.right;
            }
        }
    }

    /**
     * Set clock that drives the start countdown.
     * @param clock Engine instance.
     */

    public final void setClock(Engine clock) { this.clock = clock; }

    @Override
    public final void onUpdate() {}
}
