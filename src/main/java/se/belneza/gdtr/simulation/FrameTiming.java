package se.belneza.gdtr.simulation;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.Parameter;

/**
 * Timing and gravity values shared across the simulation, each also registered as a Parameter with
 * a range.
 */
public final class FrameTiming
{
  private static List parameters = new ArrayList();

  /**
   * Engine adds this to velocity.y each step, so a negative value pulls toward negative y.
   */
  static double gravity = -625.0;

  public static double targetFps = 30.0;

  public static double stepsPerFrame = 2.0;

  static
  {
    double g = gravity;
    Parameter gravityParam = new GravityParameter("Gravity");
    parameters.add(gravityParam);

    double fps = targetFps;
    Parameter fpsParam = new TargetFpsParameter("Target FPS");
    parameters.add(fpsParam);

    double spf = stepsPerFrame;
    Parameter stepsParam = new StepsPerFrameParameter("StepsPerFrame");
    parameters.add(stepsParam);
  }
}
