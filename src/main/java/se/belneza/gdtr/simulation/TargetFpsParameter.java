package se.belneza.gdtr.simulation;

import se.belneza.gdtr.Parameter;

final class TargetFpsParameter extends Parameter {
	TargetFpsParameter(String title) {
		// Target frame rate parameter from 10 to 60.
		super(title, 10.0, 60.0);
	}
}
