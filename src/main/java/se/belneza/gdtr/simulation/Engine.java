/*
 * Advances every registered world by one fixed physics step, in five phases that must run in this
 * order: it relaxes fixed-length springs, tests each enabled body against the track, applies a
 * response to each body in contact, Verlet-integrates every body with nonzero mass, and finally
 * calls onReset on each world. Contact records live in a list that only grows and is reused from
 * step to step. Temporary vectors are borrowed from SharedPool for each calculation. A default
 * WorldState always exists; addWorld appends more. setTrack must load a level before step reaches
 * an enabled body, because contact collection reads the track.
 */
package se.belneza.gdtr.simulation;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Spring;
import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.physics.World;
import se.belneza.gdtr.util.SharedPool;

public final class Engine {
	private int frameCount;

	private final double solverScale;
	
	private final double inverseSolverScale;
	
	private final double squaredInverseScale;

	/**
	 * Number of ContactPoint objects allocated into contacts; entries past contactCount are kept
	 * and refilled in later steps.
	 */
	private int contactPoolSize;

	private List worlds;

	private TrackCollider track;

	private List contacts;

	/**
	 * Same object as the first entry of worlds.
	 */
	private WorldState defaultWorld;

	private int contactCount;

	public Engine() {
		this.frameCount = 0;
		// With the defaults of 30 FPS and 2 steps this is 90, which makes inverseSolverScale 1/90
		// and squaredInverseScale about 1/8100. FrameTiming is read only here, so changing it
		// later leaves this Engine unchanged.
		this.solverScale = 1.5 * FrameTiming.targetFps * FrameTiming.stepsPerFrame;
		this.inverseSolverScale = 1.0 / this.solverScale;
		this.squaredInverseScale = (float)(this.inverseSolverScale * this.inverseSolverScale);
		
		this.contactPoolSize = 0;
		this.contactCount = 0;
		this.worlds = new ArrayList();
		this.track = new TrackCollider();
		this.contacts = new ArrayList();
		this.defaultWorld = new WorldState();
		this.worlds.add(this.defaultWorld);
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final void addWorld(World world) {
		this.worlds.add(new WorldState(world));
	}

	public final void setTrack(LevelData level) {
		this.track.load(level);
	}

	public final void step() {
		this.frameCount += 1;

		// Fixed-length spring constraints
		int worldCount = this.worlds.size();
		// Spring phase: each fixed spring moves its two nodes straight toward or away from each
		// other so their distance approaches the rest length.
		int i = 0;
		while (i < worldCount)
		{
			List springs = ((WorldState)this.worlds.get(i)).world.getSprings();
			int springCount = springs.size();
			int j = 0;
			Spring spring;
			while (j < springCount)
			{
				spring = (Spring)springs.get(j);
				if (spring.isFixed()) {
					Vec2 direction = (Vec2)SharedPool.acquire();
					Vec2 normal = (Vec2)SharedPool.acquire();
					Vec2 start = (Vec2)SharedPool.acquire();
					Vec2 end = (Vec2)SharedPool.acquire();

					Vec2.subtractInto(direction, spring.nodes[1].position, spring.nodes[0].position);
					double length = direction.length();
					// Coincident nodes give no usable direction, so the spring is skipped instead
					// of dividing by zero.
					if (!(Math.abs(length) < 1.0E-5))
					{
						normal.x = direction.x;
						normal.y = direction.y;
						normal.divide(length);
						// Example: masses 1 and 1, length 12, rest length 10, stiffness 1 give
						// delta = 2 / 2.5 = 0.8. Each node moves 0.8 toward the other, leaving a
						// gap of 10.4. Each node's shift is scaled by the other node's mass, so
						// the heavier node moves less.
						double adjustment = (spring.nodes[0].mass + spring.nodes[1].mass) * 1.25;
						double delta = (length - spring.getLength()) / adjustment * spring.getStiffness();
						Vec2.scaleInto(start, normal, spring.nodes[1].mass * delta);
						spring.nodes[0].position.add(start);
						Vec2.scaleInto(end, normal, -delta * spring.nodes[0].mass);
						spring.nodes[1].position.add(end);

						SharedPool.release(direction);
						SharedPool.release(normal);
						SharedPool.release(start);
						SharedPool.release(end);
					}
				}
				j++;
			}
			i++;
		}
		// Collect contacts between bodies and the track
		this.contactCount = 0;
		worldCount = worlds.size();
		int s = 0;
		while (s < worldCount)
		{
			List bodies = ((WorldState)worlds.get(s)).world.getBodies().getBodies();
			int bodyCount = bodies.size();
			int t = 0;
			Body body;
			while (t < bodyCount)
			{
				body = (Body)bodies.get(t);
				if (body.enabled)
				{
					double minX = body.position.x - 30.0;
					double maxX = body.position.x + 30.0;
					// Limits the track search to segments near x ± 30 of this body before
					// findContact runs.
					track.setWindow(minX, maxX);
					Vec2 norm = (Vec2)SharedPool.acquire();
					Vec2 overlap = (Vec2)SharedPool.acquire();
					boolean releaseNorm = true;
					overlap.y = 0.0;
					overlap.x = 0.0;
					norm.y = 0.0;
					norm.x = 0.0;
					int hit = track.findContact(body, norm, overlap);
					// Both penetrating (0) and touching (1) results are recorded.
					if (hit != 2)
					{
						norm.normalize();
						ContactPoint point = null;
						if (this.contactCount >= this.contactPoolSize) {
							point = new ContactPoint();
							contacts.add(point);
							this.contactPoolSize += 1;
						} else {
							point = (ContactPoint)contacts.get(this.contactCount);
						}
						this.contactCount += 1;
						point.body = body;
						point.normal = norm;
						// findContact stores a squared centre-to-segment distance here, not a
						// depth.
						point.depth = overlap.x;
						body.isStatic = true;
						Vec2.subtractInto(body.gravity, body.position, body.previousPosition);
						// The normal vector now belongs to the contact record, so it is not
						// returned to the pool here.
						releaseNorm = false;
					}
					if (releaseNorm) {
						SharedPool.release(norm);
					}
					SharedPool.release(overlap);
				}
				t++;
			}
			s++;
		}
		// Resolve contacts
		int p = 0;
		while (p < this.contactCount)
		{
			ContactPoint point = (ContactPoint)this.contacts.get(p);
			Vec2 tangent = (Vec2)SharedPool.acquire();
			Vec2 delta = (Vec2)SharedPool.acquire();
			// The tangent is the normal turned a quarter turn counterclockwise.
			tangent.x = (-point.normal.y);
			tangent.y = (point.normal.x);
			Vec2.subtractInto(delta, point.body.position, point.body.previousPosition);
			// Both dot products are negated, so motion into the track and motion against the
			// tangent give positive values.
			double negNormDot = -Vec2.dot(delta, point.normal);
			double negTanDot = -Vec2.dot(delta, tangent);
			double newAngularVelocity = point.body.restitution * point.body.angularVelocity + point.body.friction * negTanDot / point.body.radius * this.solverScale;
			double torque = negTanDot * point.body.spin + point.body.drag * point.body.angularVelocity * point.body.radius * this.inverseSolverScale;

			double angularResist = negNormDot * point.body.rollingFriction;

			// Sleeping bodies get no spin change or rebound along the normal, but the position
			// correction below still applies.
			if (point.body.sleeping) {
				angularResist = torque = newAngularVelocity = 0.0;
			}
			Vec2 rotationImpulse = (Vec2)SharedPool.acquire();
			Vec2 resistanceImpulse = (Vec2)SharedPool.acquire();
			Vec2 totalImpulse = (Vec2)SharedPool.acquire();
			Vec2.scaleInto(rotationImpulse, tangent, -torque);
			Vec2.scaleInto(resistanceImpulse, point.normal, angularResist);
			totalImpulse.x = rotationImpulse.x;
			totalImpulse.y = rotationImpulse.y;
			totalImpulse.add(resistanceImpulse);
			Vec2 correction = (Vec2)SharedPool.acquire();

			// Example: radius 1 and stored value 0.64 give a distance of 0.8, so the body is
			// pushed 0.2 along the normal and ends exactly one radius from the track.
			Vec2.scaleInto(correction, point.normal, point.body.radius - (float)Math.sqrt(point.depth));
			point.body.position.add(correction);

			Vec2 newPrev = (Vec2)SharedPool.acquire();

			// Verlet motion is position minus previousPosition, so the next integration step moves
			// the body by totalImpulse.
			Vec2.subtractInto(newPrev, point.body.position, totalImpulse);

			point.body.previousPosition.x = newPrev.x;
			point.body.previousPosition.y = newPrev.y;

			point.body.angularVelocity = newAngularVelocity;
			point.body.scratch.x = point.normal.x;
			point.body.scratch.y = point.normal.y;

			SharedPool.release(tangent);
			SharedPool.release(delta);
			SharedPool.release(rotationImpulse);
			SharedPool.release(resistanceImpulse);
			SharedPool.release(totalImpulse);
			SharedPool.release(correction);
			SharedPool.release(newPrev);
			p++;
		}
		// Verlet integration of all bodies with mass
		int worldLen = this.worlds.size();
		int w = 0;
		while (w < worldLen)
		{
			List bodies = ((WorldState)this.worlds.get(w)).world.getBodies().getBodies();
			int bodyLen = bodies.size();
			int b = 0;
			Body body;
			while (b < bodyLen)
			{
				body = (Body)bodies.get(b);
				if (body.mass != 0.0)
				{
					// Gravity is split over the substeps: with the defaults, −625 / 2 = −312.5 per
					// step.
					body.velocity.y += FrameTiming.gravity / FrameTiming.stepsPerFrame;

					Vec2 acceleration = (Vec2)SharedPool.acquire();

					acceleration.x = body.force.x;
					acceleration.y = body.force.y;
					acceleration.divide(body.mass);

					body.velocity.add(acceleration);

					SharedPool.release(acceleration);

					// Turns the accumulated value into a per-step displacement. Example: −312.5 /
					// 8100 ≈ −0.0386.
					body.velocity.scale(this.squaredInverseScale);

					Vec2 doublePos = (Vec2)SharedPool.acquire();
					Vec2 diff = (Vec2)SharedPool.acquire();

					Vec2.scaleInto(doublePos, body.position, 2.0);
					Vec2.subtractInto(diff, doublePos, body.previousPosition);

					Vec2 newPos = (Vec2)SharedPool.acquire();

					newPos.x = diff.x;
					newPos.y = diff.y;
					newPos.add(body.velocity);

					body.angularVelocity += body.torque * this.inverseSolverScale;
					// Only the upper bound is capped; negative spin is not limited here.
					if (body.angularVelocity > body.maxSpeed) {
						body.angularVelocity = body.maxSpeed;
					}
					body.angularVelocity *= 0.95;
					body.angle += body.angularVelocity * this.inverseSolverScale;

					body.previousPosition.x = body.position.x;
					body.previousPosition.y = body.position.y;
					body.position.x = newPos.x;
					body.position.y = newPos.y;
					// Velocity is cleared so the next step accumulates from zero. force is not
					// cleared and keeps acting until something resets it.
					body.velocity.reset();

					SharedPool.release(newPos);
					SharedPool.release(doublePos);
					SharedPool.release(diff);
				}
				b++;
			}
			w++;
		}
		int resetLen = this.worlds.size();
		int r = 0;
		while (r < resetLen)
		{
			((WorldState)this.worlds.get(r)).world.onReset();
			r++;
		}
	}

	/**
	 * Tears the engine down; worlds and contacts become null, so step cannot run afterwards.
	 */
	public final void dispose() {
		this.track.reset();

		while (this.worlds.size() > 0) {
			WorldState world = (WorldState)this.worlds.remove(0);
			world.dispose();
		}
		this.worlds = null;
		while (this.contacts.size() > 0) {
			ContactPoint point = (ContactPoint)this.contacts.remove(0);
			point.body.release();
			point.body = null;
			point.normal = null;
		}
		this.contacts = null;

		// defaultWorld was already disposed through the worlds list. WorldState.dispose checks for
		// null, so this second call does nothing.
		if (this.defaultWorld != null) {
			this.defaultWorld.dispose();
			this.defaultWorld = null;
		}
	}
}
