/*
 * Builds a closed shape from a polyline that subclasses supply, and caches it. On each draw, if
 * the canvas clip is no longer inside the cached region, the path is rebuilt over a region three
 * clip widths by three clip heights around the clip. Only vertices whose x falls in that region
 * are used, plus one neighbour on each side where present. The shape is closed past the region's
 * top. Between rebuilds the cached path is reused, so changes to the points appear only after the
 * clip leaves the region.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

import se.belneza.gdtr.physics.Vec2;

abstract class TraceLayer implements Layer {
    private Rect cachedBounds;
	private Path cachedPath;
	private Rect clipBounds;
	
	TraceLayer() {
		cachedBounds = new Rect();
		cachedPath = new Path();
		clipBounds = new Rect();
	}
	
	public abstract List getPoints();
	
    final void drawTrace(Canvas canvas, Paint paint) {
    	Vec2 prev = null;
    	Vec2 last = null;
        
    	canvas.getClipBounds(clipBounds);
        
        if (!cachedBounds.contains(clipBounds)) {
        	List path = getPoints();
        	// Recalculate bounds of trace:
        	cachedBounds = new Rect(clipBounds);
        	// A negative inset grows the region by one clip size on every side. A clip from (0, 0)
        	// to (100, 50) becomes (-100, -50) to (200, 100).
        	cachedBounds.inset(-clipBounds.width(), -clipBounds.height());
        	cachedPath.rewind();
        	
            boolean first = true;
            
            int size = path.size();
            for (int i = 0; i < size; i++) {
                Vec2 vertex = (Vec2) path.get(i);
                if ((vertex.x >= cachedBounds.left) && (vertex.x <= cachedBounds.right)) {
	                if (first) {
	                	first = false;
	                	// Starting from the vertex just before the first one in range lets the
	                	// line enter the region. If the very first point is in range, the path
	                	// instead starts at the region's left edge at that point's height.
	                	if (prev != null)
	                		cachedPath.moveTo((float) prev.x, (float) prev.y);
	                	else
	                		cachedPath.moveTo(cachedBounds.left, (float) vertex.y);
	                	
	                	cachedPath.lineTo((float) vertex.x, (float) vertex.y);
	                } else {
	                	cachedPath.lineTo((float) vertex.x, (float) vertex.y);
	                	last = vertex;
	                }
                } // Otherwise, do not add this vertex
                prev = vertex;
            }   
            
            // Last is set only from the second in-range vertex onward, so one in-range vertex gets
            // no tail. Otherwise the path extends to the next point, or runs flat to the region's
            // right edge when the last point is the final one.
            if (last != null) {
            	int i = path.indexOf(last);
            	if (i < path.size() - 1) {
            		// One extra segment
            		last = (Vec2) path.get(i+1);
            		cachedPath.lineTo((float) last.x, (float) last.y);
            	} else {
            		last = (Vec2) path.get(i);
            		cachedPath.lineTo(cachedBounds.right, (float) last.y);
            	}
            }
            
            // The closing edges run 10 units beyond the region's right and top corners, so the
            // shape reaches past the region's edge.
            cachedPath.lineTo(cachedBounds.right + 10, cachedBounds.top - 10);
            cachedPath.lineTo(cachedBounds.left  - 10, cachedBounds.top - 10);
            cachedPath.close();
        }
        
        canvas.drawPath(cachedPath, paint);
    }
}
