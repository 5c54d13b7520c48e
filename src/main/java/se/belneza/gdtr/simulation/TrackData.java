/*
 * Copies level points into a growable array, keeping a point only if its x is greater than the
 * last kept point's x, so x strictly increases. count holds the number of points kept.
 */
package se.belneza.gdtr.simulation;

import java.util.List;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Vec2;

final class TrackData
{
	double[][] points = null;
	public int count = 0;

	public TrackData(LevelData level)
	{
		for (Vec2 vec : (List<Vec2>) level.getPoints()) {
			double nx = vec.x;
			double ny = vec.y;
			if ((this.points == null) || (this.points.length <= this.count)) {
				// The first allocation has 100 rows and each later one adds 30 (100 → 130 → 160).
				// Growth is checked before the keep test, so the array can grow for a point that
				// is then dropped.
				double[][] tempPoints = new double[this.points == null ? 100 : 100 < this.points.length + 30 ? this.points.length + 30 : 100][2];
				if (this.points != null) {
					System.arraycopy(this.points, 0, tempPoints, 0, this.points.length);
				}
				this.points = tempPoints;
			}
			// Only points with increasing x are kept.
			if (this.count == 0 || this.points[(this.count - 1)][0] < nx) {
				this.points[this.count][0] = nx;
				this.points[this.count][1] = ny;
				this.count += 1;
			}
		}
	}
}
