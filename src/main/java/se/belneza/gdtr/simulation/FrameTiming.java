/*
 * Global gravity and timing values read by Engine and Linkage, each also registered as a Parameter
 * when the class loads.
 */
package se.belneza.gdtr.simulation;

import java.util.ArrayList;
import java.util.List;

public final class FrameTiming
{
  private static List parameters = new ArrayList();

  static double gravity = -625.0;

  public static double targetFps = 30.0;

  public static double stepsPerFrame = 2.0;

  static
  {
    parameters.add(new GravityParameter("Gravity"));
    parameters.add(new TargetFpsParameter("Target FPS"));
    parameters.add(new StepsPerFrameParameter("StepsPerFrame"));
  }
}
