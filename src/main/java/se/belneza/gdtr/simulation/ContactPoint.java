/*
 * One recorded contact between a body and the track: the body, its normal and a squared distance.
 */
package se.belneza.gdtr.simulation;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

final class ContactPoint {
	Body body;
	
	public Vec2 normal;
	
	public double depth;

	public ContactPoint() {
	}
}
