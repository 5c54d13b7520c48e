/*
 * Reacts to a button source by managing torque on driven bodies and the sleeping flag on sleepers.
 * Engine zeroes contact spin and rebound for any sleeping body. onStart wakes everything and keeps
 * the driven bodies' torque topped up. onTick freezes sleepers and winds down their spin. onStop
 * zeroes driven torque and wakes everything again.
 */
package se.belneza.gdtr.simulation;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.input.ButtonSource;

public final class SpinController implements ButtonSource {
	private List bodies;

	private List sleepers;

	private double torqueThreshold;

	private double torqueBoost;

	private double torqueDecay;

	private final double unit;

	public SpinController() {
		this.unit = 1.0f;
		this.bodies = new ArrayList();
		this.sleepers = new ArrayList();
		this.torqueThreshold = 150.0;
		this.torqueBoost = 250.0;
		this.torqueDecay = 0.3;
	}

	@Override
	public final void onStart() {
		int bodyQty = this.bodies.size();
		int i = 0;
		while (i < bodyQty)
		{
			Body body = (Body)this.bodies.get(i);
			// Decay then boost. Example: torque 100 becomes 70, which is below 150, so it becomes
			// 320. On the next call 320 becomes 224 and gets no boost.
			body.torque *= 1.0 - this.torqueDecay;

			if (body.torque < this.torqueThreshold) {
				body.torque += this.torqueBoost * 1.0;
			}
			body.sleeping = false;
			i++;
		}
		int sleeperQty = this.sleepers.size();
		int s = 0;
		while (s < sleeperQty)
		{
			Body body = (Body)this.sleepers.get(s);
			body.sleeping = false;
			s++;
		}
	}

	public final void addBody(Body body) {
		this.bodies.add(body);
	}

	@Override
	public final void onTick() {
		int qty = this.sleepers.size();
		int i = 0;
		while (i < qty)
		{
			Body body = (Body)this.sleepers.get(i);
			body.sleeping = true;
			body.torque = 0.0;
			// Spin above 1 in magnitude shrinks fivefold each tick (10 → 2 → 0.4); the next tick
			// then sets it to 0.
			if (Math.abs(body.angularVelocity) > 1.0) {
				body.angularVelocity *= 0.2;
			} else {
				body.angularVelocity = 0.0;
			}
			i++;
		}
	}

	public final void addSleeper(Body sleeper) {
		this.sleepers.add(sleeper);
	}

	@Override
	public final void onStop() {
		int bodyQty = this.bodies.size();
		int i = 0;
		while (i < bodyQty)
		{
			Body body = (Body)this.bodies.get(i);
			body.torque = 0.0;
			body.sleeping = false;
			i++;
		}
		int sleeperQty = this.sleepers.size();
		int s = 0;
		while (s < sleeperQty)
		{
			Body body = (Body)this.sleepers.get(s);
			body.sleeping = false;
			s++;
		}
	}
}
