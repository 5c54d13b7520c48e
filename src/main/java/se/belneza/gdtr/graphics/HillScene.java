/*
 * Draws the two balls of the level state, each with a tick showing its rotation, and a frame of
 * lines anchored at the base and oriented along the base-to-head direction. The constructor scales
 * the shared offset table to the ball spacing. draw then rebuilds the unit direction, its normal
 * and five points p1 to p5 from that table on every frame, writing into preallocated vectors.
 * Lines run from the first ball, or from the base once firstDetached is set, and from the second
 * ball, or from the anchor once secondDetached is set, to those points.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import se.belneza.gdtr.LevelState;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

/**
 * Draws the balls and the lines joining them.
 */
public final class HillScene
		implements
			Layer {

	// Offsets from the base, along the normal and the direction
	private static final double[][]	ridgeOffsets	= new double[][]{
			{0.0, -110.0},		{0.0, 110.0},
			{-115.0, -75.0},	{-85.0, -80.0},
			{-35.0, 30.0},		{-80.0, 85.0},
			{-105.0, 140.0}		};
	/**
	 * Source of the balls, base, head and anchor positions, and of the detached flags; it is
	 * nulled by release, after which draw cannot run.
	 */
	private LevelState				state;
	// Create reusable vectors
	private Vec2					a0				= new Vec2();
	/**
	 * Holds the unit normal; a0 holds the direction, a2 and a3 are scratch space for computeRidge,
	 * and a4 and a5 hold the two line starts.
	 */
	private Vec2					a1				= new Vec2();
	private Vec2					a2				= new Vec2();
	private Vec2					a3				= new Vec2();
	private Vec2					a4				= new Vec2();
	private Vec2					a5				= new Vec2();
	/**
	 * Ridge points, each reset to the base and then shifted by one row of ridgeOffsets (rows 2 to
	 * 6) on every draw.
	 */
	private Vec2					p1				= new Vec2();
	private Vec2					p2				= new Vec2();
	private Vec2					p3				= new Vec2();
	private Vec2					p4				= new Vec2();
	private Vec2					p5				= new Vec2();
	/**
	 * Lines drawn with this paint are redrawn with edgePaint on top, giving a two-tone stroke.
	 */
	private Paint					outlinePaint;
	private Paint					fillPaint;
	private Paint					edgePaint;
	private Paint					faintPaint;
	private Paint					highlightPaint;
	private Paint					shadowPaint;
	private Paint					accentPaint;

	public HillScene(LevelState state) {
		this.state = state;
		// Scale the offsets to the distance between the balls
		double normalRadius = Vec2.difference(state.getFirstBall().position, state.getSecondBall().position)
				.length()
				/ (ridgeOffsets[0][1] - ridgeOffsets[1][1]);

		// The table is static, so this scaling changes it in place for every user of the class.
		for (int i = 0; i < ridgeOffsets.length; i++) {
			ridgeOffsets[i][0] *= normalRadius;
			ridgeOffsets[i][1] *= normalRadius;
		}

		// Setup all the paints
		outlinePaint = new Paint();
		outlinePaint.setARGB(255, 69, 149, 150);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeWidth(2f);
		outlinePaint.setAntiAlias(true);

		fillPaint = new Paint(outlinePaint);
		fillPaint.setStyle(Style.FILL);

		edgePaint = new Paint();
		edgePaint.setARGB(255, 53, 133, 134);
		edgePaint.setStyle(Style.STROKE);
		edgePaint.setStrokeWidth(1f);
		edgePaint.setAntiAlias(true);

		faintPaint = new Paint(edgePaint);
		faintPaint.setStrokeWidth(1f);

		highlightPaint = new Paint();
		highlightPaint.setARGB(255, 224, 224, 224);
		highlightPaint.setStyle(Style.STROKE);
		highlightPaint.setStrokeWidth(3f);
		highlightPaint.setAntiAlias(true);

		shadowPaint = new Paint();
		shadowPaint.setARGB(255, 0, 0, 0);
		shadowPaint.setStrokeWidth(.8f);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Style.STROKE);

		accentPaint = new Paint(outlinePaint);
		accentPaint.setStrokeWidth(1.5f);
		accentPaint.setAntiAlias(true);
		accentPaint.setStyle(Style.STROKE);

	}

	/**
	 * Draw a ball.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 * @param ball
	 *            The ball to draw.
	 */
	private void drawBall(Canvas canvas, Body ball) {
		// The tick runs from the centre to 0.75 of the radius, with sin(angle) driving x and
		// cos(angle) driving y, so an angle of 0 points along +y.
		canvas.drawLine((float) ball.position.x, (float) ball.position.y,
				(float) ball.position.x
						+ (float) Math.sin(ball.angle) * (float) ball.radius * 0.75f,
				(float) ball.position.y
						+ (float) Math.cos(ball.angle) * (float) ball.radius * 0.75f,
				accentPaint);
		// A light ring at 0.85 of the radius sits inside a thin dark ring at the full radius.
		canvas.drawCircle((float) ball.position.x, (float) ball.position.y,
				(float) (ball.radius * 0.85), highlightPaint);
		canvas.drawCircle((float) ball.position.x, (float) ball.position.y,
				(float) ball.radius, shadowPaint);

	}

	/**
	 * Moves p by the offset with the given index, reusing the temporary
	 * vectors.
	 */
	private static void computeRidge(Vec2 p, Vec2 temp, Vec2 temp2, Vec2 normal, Vec2 diff, int i) {
		// The second column scales the normal and the first scales the direction, so p becomes p +
		// normal*off[1] + diff*off[0]. temp and temp2 are overwritten on each call.
		Vec2.scaleInto(temp, normal, ridgeOffsets[i][1]);
		Vec2.scaleInto(temp2, diff, ridgeOffsets[i][0]);
		temp.add(temp2);
		p.add(temp);

	}

	@Override
	public final void release() {
		state = null;
	}

	@Override
	public final void draw(Canvas canvas) {
		drawBall(canvas, state.getFirstBall());
		drawBall(canvas, state.getSecondBall());

		// Direction from the base to the head and its normal
		Vec2 diff = a0;
		// Direction is the unit vector from base to head, and the normal is that vector turned a
		// quarter turn.
		Vec2.subtractInto(diff, state.getHead().position, state.getBase().position);
		diff.normalize();
		Vec2 normal = a1;
		Vec2.rotateQuarter(normal, diff);

		Vec2 origin = state.getBase().position;
		double x = origin.x;
		double y = origin.y;

		// Start of the first line
		Vec2 start;
		if (!state.firstDetached)
			start = state.getFirstBall().position;
		else
			start = state.getBase().position;
		a4.x = start.x;
		a4.y = start.y;

		// Start of the second line
		Vec2 end;
		if (!state.secondDetached)
			end = state.getSecondBall().position;
		else
			end = state.getAnchor().position;
		a5.x = end.x;
		a5.y = end.y;

		Vec2 temp = a2;
		Vec2 temp2 = a3;

		// Every point starts from the base coordinates, because computeRidge adds to p rather than
		// setting it.
		p1.x = x;
		p1.y = y;
		computeRidge(p1, temp, temp2, normal, diff, 2);
		p2.x = x;
		p2.y = y;
		computeRidge(p2, temp, temp2, normal, diff, 3);
		p3.x = x;
		p3.y = y;
		computeRidge(p3, temp, temp2, normal, diff, 4);
		p4.x = x;
		p4.y = y;
		computeRidge(p4, temp, temp2, normal, diff, 5);
		p5.x = x;
		p5.y = y;
		computeRidge(p5, temp, temp2, normal, diff, 6);

		// The first line start connects only to p1, while the second start connects to both p1 and
		// p2.
		canvas.drawLine((float) a4.x, (float) a4.y, (float) p1.x,
				(float) p1.y, outlinePaint);
		canvas.drawLine((float) a4.x, (float) a4.y, (float) p1.x,
				(float) p1.y, edgePaint);
		canvas.drawLine((float) a5.x, (float) a5.y, (float) p1.x,
				(float) p1.y, outlinePaint);
		canvas.drawLine((float) a5.x, (float) a5.y, (float) p1.x,
				(float) p1.y, edgePaint);
		canvas.drawLine((float) a5.x, (float) a5.y, (float) p2.x,
				(float) p2.y, outlinePaint);
		canvas.drawLine((float) a5.x, (float) a5.y, (float) p2.x,
				(float) p2.y, edgePaint);
		// p3, p4 and p5 form a chain drawn only in the thin faint paint.
		canvas.drawLine((float) p3.x, (float) p3.y, (float) p4.x,
				(float) p4.y, faintPaint);
		canvas.drawLine((float) p4.x, (float) p4.y, (float) p5.x,
				(float) p5.y, faintPaint);
		// A dot marks p1, where the two outlined lines meet.
		canvas.drawCircle((float) p1.x, (float) p1.y, .7f, outlinePaint);
	}

	/**
	 * Makes the paints opaque and adds shadows.
	 */
	public final void applyShadows() {
		// Only the outline, faint and accent paints gain a small black shadow; the others are only
		// reset to full opacity.
		outlinePaint.setAlpha(255);
		faintPaint.setAlpha(255);
		edgePaint.setAlpha(255);
		highlightPaint.setAlpha(255);
		shadowPaint.setAlpha(255);
		accentPaint.setAlpha(255);
		outlinePaint.setShadowLayer(.5f, .1f, .1f, Color.BLACK);
		faintPaint.setShadowLayer(.5f, .1f, .1f, Color.BLACK);
		accentPaint.setShadowLayer(.5f, .1f, .1f, Color.BLACK);
	}

}
