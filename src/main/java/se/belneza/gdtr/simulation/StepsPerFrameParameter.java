package se.belneza.gdtr.simulation;

import se.belneza.gdtr.Parameter;

final class StepsPerFrameParameter extends Parameter {
	StepsPerFrameParameter(String title) {
		// Steps per frame parameter from 1 to 10.
		super(title, 1.0, 10.0);
	}
}
