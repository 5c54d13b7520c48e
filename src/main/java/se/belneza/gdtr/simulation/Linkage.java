/*
 * Turns button events into forces on three bodies. A press pushes start and end in opposite
 * directions perpendicular to the start→end line, and pushes pivot along that line. A release
 * repeats this with the line reversed, so every push flips. Hold clears all three forces. The
 * forces stay in place until onHold, since Engine.step reads body.force but does not reset it.
 */
package se.belneza.gdtr.simulation;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.util.SharedPool;
import se.belneza.gdtr.input.ButtonListener;

public final class Linkage implements ButtonListener {
	private double factor;
	private Body start;
	private Body end;
	private Body pivot;
	private double strength;
	
	public Linkage(Body start, Body end, Body pivot, double strength) {
		// Read once at construction: with 2 steps per frame this is 2.5, so a strength of 10 gives
		// forces of magnitude 25.
		this.factor = (5.0 / FrameTiming.stepsPerFrame);
		this.start = start;
		this.end = end;
		this.pivot = pivot;
		this.strength = strength;
	}

	@Override
	public final void onPress() {
		Vec2 direction = (Vec2)SharedPool.acquire();
		
		Vec2.subtractInto(direction, end.position, start.position);
		direction.normalize();
		
		Vec2 right = (Vec2)SharedPool.acquire();
		
		// right is the unit direction turned a quarter turn clockwise: (dx, dy) becomes (dy, −dx).
		right.x = direction.y;
		right.y = -direction.x;
		
		Vec2.scaleInto(start.force, right, strength * factor);
		Vec2.scaleInto(end.force, right, -strength * factor);
		
		Vec2.scaleInto(pivot.force, direction, strength * factor);

		SharedPool.release(direction);
		SharedPool.release(right);
	}

	@Override
	public final void onRelease() {
		Vec2 direction = (Vec2)SharedPool.acquire();
		
		// The direction is now end→start, so the perpendicular and the pivot push are the reverse
		// of onPress.
		Vec2.subtractInto(direction, start.position, end.position);
		direction.normalize();
		
		Vec2 right = (Vec2)SharedPool.acquire();
		
		right.x = direction.y;
		right.y = -direction.x;
		
		Vec2.scaleInto(start.force, right, strength * factor);
		Vec2.scaleInto(end.force, right, -strength * factor);
		
		Vec2.scaleInto(pivot.force, direction, strength * factor);

		SharedPool.release(direction);
		SharedPool.release(right);
	}

	@Override
	public final void onHold() {
		start.force.reset();
		end.force.reset();
		pivot.force.reset();
	}
}
