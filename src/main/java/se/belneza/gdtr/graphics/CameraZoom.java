package se.belneza.gdtr.graphics;

import se.belneza.gdtr.Settings;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

/**
 * Represents a value for canvas scale. The engine operates with an internal
 * scale, this value can be changed to zoom in or out.
 */
public final class CameraZoom {
	/**
	 * Static, so every CameraZoom and every getScale call shares one zoom.
	 */
	public static double		zoom			= 2.0D;
	private Body			target;
	private double			defaultScale	= 10.0f;

	public CameraZoom(Body target) {
		this.target = target;
	}

	/**
	 * Returns the current zoom scale.
	 */
	public final static double getScale() {
		return Settings.scale * zoom;
	}

	public final static void zoomOut() {
		// Each step multiplies by 0.95 (2.0 becomes 1.9), with a floor of 0.1. zoomIn uses 1.05
		// with a cap of 5.
		zoom *= 0.95F;
		if (zoom < 0.1f)
			zoom = 0.1f;
	}

	public final static void zoomIn() {
		zoom *= 1.05F;
		if (zoom > 5)
			zoom = 5;
	}

	/**
	 * Returns the position of the follow target.
	 */
	public final Vec2 getPosition() {
		return target.position;
	}

	final void dispose() {
		// getPosition throws after this, because target is null.
		target.release();
		target = null;
	}
}
