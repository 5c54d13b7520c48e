/*
 * Draws a level's ground as one path through all its points, plus a flag at the goal position. The
 * path and its bounds are built once, in the constructor. Each draw renders the path with a
 * rounded-corner surface paint. It then moves the origin to the goal and draws a 40-unit pole
 * topped by a triangular pennant.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Vec2;

public final class RouteTrace implements Layer {
    private Path trackPath;
    private RectF bounds;
    private Vec2 start;
    private Vec2 end;
    private Paint trackPaint;
    private Paint shadowPaint;
    private Path arrowPath;
    private Paint arrowPaint;
    private Paint linePaint;
    private Vec2[] points;

    public RouteTrace(LevelData level) {
    	bounds = new RectF();
    	
    	List list = level.getPoints();
    	points = new Vec2[list.size()];
    	points = (Vec2[]) list.toArray(points);
    	
        buildPath(list);
        this.start = new Vec2(level.getStartSegment());
        this.end = new Vec2(level.getGoalSegment());
        shadowPaint = new Paint(ThemePalette.surfacePaint);
        shadowPaint.setShadowLayer(0.5f, 0.3f, 0.1f, 0xff000000);
        
        trackPaint = new Paint(ThemePalette.surfacePaint);
        trackPaint.setPathEffect(new CornerPathEffect(4f));
        
        arrowPath = new Path();
        // The pennant spans y 30 to 40 with its point at x 10, so it hangs from the top of the
        // pole drawn from the origin up to y 40.
        arrowPath.moveTo(0f, 40f);
        arrowPath.lineTo(10f, 35f);
        arrowPath.lineTo(0f, 30f);
        arrowPath.close();
        
        arrowPaint = new Paint(ThemePalette.flagPaint);
        arrowPaint.setStrokeWidth(2);
        arrowPaint.setShadowLayer(0.5f, 0.1f, 0.1f, 0xff000000);
        arrowPaint.setStyle(Paint.Style.FILL);
        
        linePaint = new Paint(ThemePalette.flagPaint);
        linePaint.setStrokeWidth(2);
        linePaint.setShadowLayer(0.5f, 0.1f, 0.1f, 0xff000000);
    }

    private void buildPath(List list) {
        trackPath = new Path();
        
        // The first point starts the path with moveTo, and every later point is joined with
        // lineTo. An empty list leaves the path, and therefore its bounds, empty.
        boolean busy = false;
        for (Vec2 vertex : (List<Vec2>) list) {
            if (!busy) {
                trackPath.moveTo((float) vertex.x, (float) vertex.y);
                busy = true;
            } else {
                trackPath.lineTo((float) vertex.x, (float) vertex.y);
            }
        }
        
        trackPath.computeBounds(bounds, true);
    }
    
    @Override
    public final void release() {
        // Draw reads the goal position, so it must not run after release; the path and paints are
        // kept.
        start = null;
        end = null;
    }
    
    @Override
    public final void draw(Canvas canvas) {
        
        canvas.drawPath(trackPath, trackPaint);
        
        Vec2 pole = end;
        canvas.save();
        // Moving the origin to the goal lets the pole and pennant use local units. The save and
        // restore keep this shift from reaching later layers.
        canvas.translate((float) pole.x, (float) pole.y);
        canvas.drawLine(0f, 0f, 0f, 40f, linePaint);
        canvas.drawPath(arrowPath, arrowPaint);
        canvas.restore();
    }
}
