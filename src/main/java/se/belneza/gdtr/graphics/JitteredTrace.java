/*
 * Builds a jittered ridge line from a level's points. Each segment is sampled every 10 units of x,
 * with x jittered by up to 2 and y pulled toward the segment's mid height plus noise. The samples
 * are copied into the list that the base class turns into a cached shape. Drawing doubles the
 * scale and shifts by a tenth of the difference between the stored offset and the tracked body's
 * position. Release also releases that body.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Vec2;

public final class JitteredTrace extends TraceLayer {
    final private double frequency = 10.0;
    private double maxY;
    private double minY;
    private ArrayList points;
    private LevelData dataSource;
    private Paint paint;
    private Vec2 offset;
    private Body model;
    
    public JitteredTrace(LevelData levelData, Body model) {
        super();
        this.model = model;
        this.dataSource = levelData;
        points = new ArrayList();
        
        copyPoints(generatePoints());
        paint = new Paint(ThemePalette.mountainPaint);
        paint.setPathEffect(new CornerPathEffect(2f));
    }
    
    private void copyPoints(List list) {
        for (Vec2 vertex : (List<Vec2>) list) {
            points.add(new Vec2(vertex.x,vertex.y));
        }
    }

    private List generatePoints() {
        List list = new ArrayList();
        
        // The level needs at least two points. Each segment up to the last point is sampled.
        Vec2 last = (Vec2) dataSource.getPoints().get(0);
        
        List path = dataSource.getPoints().subList(1, dataSource.getPoints().size());
        
        for (Vec2 vertex : (List<Vec2>) path) {
            double midY = (last.y + vertex.y) / 2.0;
            // Sampling stops before vertex.x. A segment from x 0 to 25 yields samples at 0, 10 and
            // 20, and a segment whose end is not right of its start yields none.
            for (double x = last.x; x < vertex.x; x += frequency) {
                double offsetX = x - 2.0 + Math.random() * 4.0; // Jitter
                // A quarter of the value is midY + 150 plus noise between -50 and 50, and three
                // quarters is midY. The result therefore lies between midY + 25 and midY + 50;
                // with midY 100 it falls in 125 to 150.
                double offsetY = (150.0 + midY + (Math.random() * 50.0 * 2.0 - 50.0)) * 0.25 + 0.75 * midY;
                if (offsetY > maxY) maxY = offsetY;
                if (offsetY < minY) minY = offsetY;
                list.add(new Vec2(offsetX,offsetY));
            }
            last = vertex;
        }
        
        Vec2 start = (Vec2) dataSource.getPoints().get(0);
        Vec2 end = (Vec2) dataSource.getPoints().get(dataSource.getPoints().size() - 1);
        // This is half the vector from the last level point to the first one; draw adds it before
        // subtracting the body's position.
        offset = new Vec2((start.x - end.x) / 2.0, (start.y - end.y) / 2.0);
        
        return list;
    }
    
    @Override
    public void release() {
        model.release();
        model = null;
        dataSource = null;
        offset = null;
        
        points.clear();
    }
    
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(2.0f, 2.0f);
        canvas.translate((float)(offset.x - model.position.x) / 10.0f, 
            (float)(offset.y - model.position.y) / 10.0f);
        drawTrace(canvas, paint);
        canvas.restore();
    }

	@Override
	public List getPoints() {
		return points;
	}
}
