/*
 * Draws the rope path and ball supplied by the Scene, driven by a progress value that button
 * presses lower, releases raise and holds pull towards 0.5. Until onEvent receives 5, every draw
 * recomputes the arm frame from the base and head and passes it, together with a handle point and
 * the progress, to scene.update. After that, the scene's path is still rebuilt and drawn each
 * frame, but it is no longer fed new frames.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;

import se.belneza.gdtr.LevelListener;
import se.belneza.gdtr.LevelState;
import se.belneza.gdtr.Scene;
import se.belneza.gdtr.input.ButtonListener;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

/**
 * Draws the rope path and the ball of the scene.
 */
public final class RopeLayer
		implements
			ButtonListener,
			Layer,
			LevelListener {

	/**
	 * ropeEnd is scratch space for the scaled normal before it is added to the handle.
	 */
	Vec2		ropeEnd		= new Vec2();
	Vec2		ropeHandle	= new Vec2();
	private LevelState				state;
	private Scene				scene;
	private Paint					ropePaint;
	private Path					ropePath;
	private Vec2					normal			= new Vec2();
	private Vec2					diff			= new Vec2();
	/**
	 * Starts at 0; press and release keep it within 0 to 1.
	 */
	private float					progress;
	private float					progressStep	= 0.1f;
	private double[][]				ropeSegments	= new double[6][2];
	private boolean							pathReady		= false;
	private Paint[]									segmentPaints	= new Paint[5];
	private Paint highlightPaint;

	public RopeLayer(LevelState state, Scene scene) {
		this.state = state;
		this.scene = scene;

		this.ropePaint = new Paint(ThemePalette.accentPaint);
		ropePaint.setStyle(Paint.Style.STROKE);
		ropePaint.setStrokeWidth(2.5f);
		ropePaint.setAntiAlias(true);
		ropePaint.setPathEffect(new CornerPathEffect(1f));
		ropePaint.setStrokeCap(Cap.ROUND);

		ropePath = new Path();
		// Runs before the constructor finishes, so state and scene must already be assigned.
		updatePath();

		this.highlightPaint = new Paint(ropePaint);
		this.highlightPaint.setStrokeWidth(2f);

		for (int i = 0; i < segmentPaints.length; i++)
			segmentPaints[i] = new Paint(ropePaint);

		segmentPaints[0].setARGB(255, 4, 55, 108);
		segmentPaints[1].setARGB(255, 4, 55, 108);
		segmentPaints[2].setARGB(255, 90, 13, 172);
		segmentPaints[2].setStrokeWidth(4f);
		segmentPaints[3].setARGB(255, 255, 197, 0);
		segmentPaints[3].setStrokeWidth(2f);
		segmentPaints[4].setARGB(255, 255, 197, 0);
		segmentPaints[4].setStrokeWidth(2f);
	}

	private void updatePath() {
		Vec2 origin = state.getBase().position;
		// Get the orientation of the arm
		Vec2.subtractInto(diff, state.getHead().position, origin);

		// Normalize the difference
		diff.normalize();
		Vec2.rotateQuarter(normal, diff);

		// The handle sits 3 units from the base along the arm's normal.
		ropeHandle.x = origin.x;
		ropeHandle.y = origin.y;
		Vec2.scaleInto(ropeEnd, normal, 3.0);
		ropeHandle.add(ropeEnd);

		scene.update(normal, diff, ropeHandle, progress);
	}

	@Override
	public final void release() {
		state = null;
		scene = null;
	}

	@Override
	public void onEvent(int event) {
		// After this, draw stops calling updatePath, so scene.update no longer receives progress
		// changes.
		if (event == 5)
			pathReady = true;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (!pathReady) {
			updatePath();
		}
		// The path is rebuilt from scene on every frame, even when pathReady is set.
		scene.buildPath(ropePath);
		canvas.drawPath(ropePath, ropePaint);
		Body ball = scene.getBall();

		// The ball is drawn with the 2-wide copy of the rope paint.
		canvas.drawCircle((float) ball.position.x, (float) ball.position.y, (float) ball.radius, highlightPaint);
	}

	/**
	 * Example: 0.8 becomes 0.75, 0.3 becomes 0.2, and 0.05 clamps to 0.
	 */
	@Override
	public void onPress() {
		// Decrease the progress, by half a step above the middle
		if (progress > 0.5d)
			progress = Math.max(progress - progressStep / 2, 0);
		else
			progress = Math.max(progress - progressStep, 0);
	}

	/**
	 * Example: 0.3 becomes 0.35, 0.7 becomes 0.8, and 0.95 clamps to 1.
	 */
	@Override
	public void onRelease() {
		// Increase the progress, by half a step below the middle
		if (progress < 0.5d)
			progress = Math.min(progress + progressStep / 2, 1f);
		else
			progress = Math.min(progress + progressStep, 1f);
	}

	/**
	 * Values outside 0.4 to 0.6 move one full step towards the middle, and values inside snap to
	 * 0.5. Example: 0.2 becomes 0.3 and 0.45 becomes 0.5.
	 */
	@Override
	public void onHold() {
		// Move the progress towards the middle
		if (progress < 0.4)
			progress += progressStep;
		else if (progress > 0.6)
			progress -= progressStep;
		else
			progress = 0.5f;
	}

}
