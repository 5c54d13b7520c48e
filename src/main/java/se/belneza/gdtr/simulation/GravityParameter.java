/*
 * Gravity entry for FrameTiming; passes the title, 50.0 and 1000.0 to Parameter.
 */
package se.belneza.gdtr.simulation;

import se.belneza.gdtr.Parameter;

final class GravityParameter extends Parameter {
	GravityParameter(String title) {
		super(title, 50.0, 1000.0);
	}
}
