/*
 * Tests a body's circle against a piecewise-linear track inside a moving x window. load builds the
 * point list and one unit normal per segment. For each body, Engine calls setWindow with x ± 30
 * and then findContact. The window indices and bounds are static, so every instance shares them,
 * and they carry over between calls so the window moves step by step instead of rescanning. load
 * must run before either of the other methods.
 */
package se.belneza.gdtr.simulation;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

final class TrackCollider {
	private double[][] normals = null;
	
	private TrackData track = null;
	
	private int capacity = 0;
	
	private static int windowStart = 0;
	
	private static int windowEnd = 0;
	
	private static double windowMinX = 0.0;
	
	private static double windowMaxX = 0.0;

	private double maxX;

	// Returns 0 for a penetrating contact, 1 for a touching contact and 2 for no contact.
	final int findContact(Body body, Vec2 normal, Vec2 distance) {
		int intersections = 0;
		
		int result = 2;
		
		double radius = body.radius;
		double fx = body.position.x;
		double fy = body.position.y;
		double dx = (body.position.x - body.previousPosition.x);
		double dy = (body.position.y - body.previousPosition.y);
		
		// A tolerance band of 0.3 around the radius. Example: radius 1 gives about 1.69 and 0.49;
		// a squared distance of 1.0 lies between them, so it counts as touching (1).
		double rmax = ((0.3f + radius) * (0.3f + radius));
		double rmin = ((radius - 0.3f) * (radius - 0.3f));

		double inormx = 0.0;
		double inormy = 0.0;
		
		for (int i = windowStart; i < windowEnd; i++) {
			double sx = track.points[i][0];
			double sy = track.points[i][1];
			double ex = track.points[(i + 1)][0];
			double ey = track.points[(i + 1)][1];
			
			// Skips segments lying entirely to one side of the body's x by more than rmax.
			if ((fx - rmax > ex) || (fx + rmax < sx)) {
				continue;
			}
			double nx = (sx - ex);
			double ny = (sy - ey);
			double distancesq = (nx * nx + ny * ny);
			
			// Dot product of (body − start) with the segment vector (end − start).
			double projf = ((fx - sx) * -nx + (fy - sy) * -ny);
			

			// The projection parameter along the segment. A near-zero-length segment gets
			// ±MAX_VALUE instead, which the clamp below turns into 0 or 1.
			double projfd = Math.abs(distancesq) > 1.0E-5 ? projf / distancesq : (distancesq > 0.0 ? 1 : -1) * (projf > 0.0 ? 1 : -1) * Double.MAX_VALUE;

			double tt = projfd;
			if (tt < 0.0) {
				tt = 0.0;
			}
			if (tt > 1.0) {
				tt = 1.0;
			}
			// Vector from the nearest point on the segment to the body centre.
			double closestx = fx - (sx + -nx * tt);
			double closesty = fy - (sy + -ny * tt);
			double lengthsq = closestx * closestx + closesty * closesty;

			int collision = 2;
			if (lengthsq < rmax) {
				collision = lengthsq < rmin ? 0 : 1;
				// Overwritten by each segment in range, so it keeps the value from the last one
				// that set it.
				distance.x = lengthsq;
			}
			// A body below the segment counts as penetrating.
			if (collision == 2 && sx <= fx && fx <= ex) {
				// TrackData keeps x strictly increasing, so ex > sx and this division never
				// divides by zero.
				double slope = (ey - sy) / (ex - sx);
				double trackY = sy - sx * slope + slope * fx;
				if (trackY > fy) {
					collision = 0;
					distance.x = lengthsq;
				}
			}
			// Only a penetrating contact where the body moves against the segment normal ends the
			// search at once. A touching contact moving against the normal adds its normal to a
			// sum. Any other segment is ignored.
			if (collision != 0 || !(normals[i][0] * dx + normals[i][1] * dy < 0.0)) {
				if (collision == 1 && !(normals[i][0] * dx + normals[i][1] * dy >= 0.0)) {
					result = 1;
					intersections++;
					if (intersections == 1) {
						inormx = normals[i][0];
						inormy = normals[i][1];
					} else {
						inormx += normals[i][0];
						inormy += normals[i][1];
					}
				}
				continue;
			}
			normal.x = normals[i][0];
			normal.y = normals[i][1];
			result = 0;
			break;
		}
		if (result == 1) {
			// If the summed normal of the touching segments does not oppose the motion, the body
			// is treated as moving away and no contact is reported. Otherwise the summed normal is
			// returned without normalizing it.
			if (inormx * dx + inormy * dy >= 0.0) {
				result = 2;
			} else {
				normal.x = inormx;
				normal.y = inormy;
			}
		}
		return result;
	}

	final void reset() {
		this.track = null;
	}

	final void setWindow(double minX, double maxX)
	{
		// Clamps the shared indices to the currently loaded track before they are used.
		windowEnd = Math.min(windowEnd, this.track.count - 1);
		windowStart = Math.max(windowStart, 0);
		// Widens the window forward; the empty loop body advances windowEnd inside the condition
		// until a point's x reaches maxX.
		if (maxX > windowMaxX) {
			while ((windowEnd < this.track.count - 1) && (maxX > this.track.points[(++windowEnd)][0]))
			{
			}
		} else if (minX < windowMinX) {
			// Widens the window backward in the same way, from windowStart.
			while ((windowStart > 0) && (minX < this.track.points[(--windowStart)][0]))
			{
			}
		} else {
			// Otherwise shrinks both ends. windowStart moves to the first point past minX and then
			// steps back one. windowEnd moves back past maxX and then steps forward one, so both
			// edge segments stay included.
			while ((windowStart < this.track.count - 1) && (minX > this.track.points[(++windowStart)][0]))
			{
			}
			if (windowStart > 0) {
				windowStart -= 1;
			}
			while ((windowEnd > 0) && (maxX < this.track.points[(--windowEnd)][0]))
			{
			}
			windowEnd = Math.min(windowEnd + 1, this.track.count - 1);
		}
		// Stores the x of the boundary points, which the next call compares against.
		windowMinX = this.track.points[windowStart][0];
		windowMaxX = this.track.points[windowEnd][0];
	}
	
	public final void load(LevelData level) {
		this.maxX = Double.MIN_VALUE;
		this.track = new TrackData(level);
		
		int count = this.track.count;
		// The normals array is reallocated only when it is too small, with at least 100 rows. A
		// shorter track reuses the old array.
		if ((this.normals == null) || (this.capacity < count)) {
			this.normals = null;
			System.gc();
			this.capacity = (count >= 100 ? count : 100);
			this.normals = new double[this.capacity][2];
		}
		windowStart = 0;
		windowEnd = 0;
		windowMinX = this.track.points[windowStart][0];
		windowMaxX = this.track.points[windowEnd][0];
		for (int i = 0; i < count; i++) {
			// The last point wraps to point 0 through % count, so it also gets a normal.
			double sx = this.track.points[((i + 1) % count)][0] - this.track.points[i][0];
			double sy = this.track.points[((i + 1) % count)][1] - this.track.points[i][1];
			
			if ((i != 0) && (i != count - 1)) {
				this.maxX = (this.maxX < this.track.points[i][0] ? this.track.points[i][0] : this.maxX);
			}
			// The segment vector is turned a quarter turn counterclockwise. For a track running
			// left to right, the normal points up: (1, 0) gives (0, 1).
			Vec2 norm = new Vec2(-sy, sx);
			norm.normalize();
			this.normals[i][0] = norm.x;
			this.normals[i][1] = norm.y;
		}
		// Resets the shared window, so the first setWindow grows it forward from point 0.
		windowStart = 0;
		windowEnd = 0;
		windowMinX = 0.0;
		windowMaxX = 0.0;
	}
}
