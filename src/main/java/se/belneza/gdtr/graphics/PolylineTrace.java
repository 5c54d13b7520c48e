/*
 * Copies a level's points into a private list, and the base class builds the ground shape from
 * that copy using the ground paint. Draw adds no transform of its own. Release empties the copy,
 * so any later path rebuild finds no points.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.physics.Vec2;

public final class PolylineTrace extends TraceLayer {
    private ArrayList points;
    private Paint paint;

    public PolylineTrace(LevelData levelData) {
        super();
        
        points = new ArrayList();
        
        copyPoints(levelData.getPoints());
        
        paint = new Paint(ThemePalette.groundPaint);
    }

    private void copyPoints(List list) {
        for (Vec2 vertex : (List<Vec2>) list) {
            points.add(new Vec2(vertex.x,vertex.y));
        }
    }
    
    @Override
    public void release() {
        points.clear();
    }
    
    @Override
    public void draw(Canvas canvas) {
        drawTrace(canvas, paint);
    }

	@Override
	public List getPoints() {
		return points;
	}
}
