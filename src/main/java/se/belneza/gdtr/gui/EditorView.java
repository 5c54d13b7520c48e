/*
 * A touchable canvas for placing and dragging points. A press within 7 pixels of an existing point
 * grabs it; otherwise it adds a new one. Moves drag the grabbed point, and releasing it within 25
 * pixels of the view's top-left corner removes it. onDraw sorts the points by x with
 * PointOrderComparator on every frame and joins neighbours with lines, which draws a left-to-right
 * polyline. While mode is MODE_SET_PRIMARY or MODE_SET_SECONDARY, the next press records a marker
 * position instead.
 */
package se.belneza.gdtr.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.belneza.gdtr.physics.Vec2;
import se.belneza.gdtr.Paints;

public class EditorView extends View {
	
	private Vec2 selected;
	private List<Vec2> points = new ArrayList<Vec2>();
	private final int MODE_IDLE = 1;
	private final int MODE_SET_PRIMARY = 2;
	private final int MODE_SET_SECONDARY = 3;
	
	private int mode = MODE_IDLE;
	private double primaryX = Double.NaN;
	private double primaryY = Double.NaN;
	private double secondaryX = Double.NaN;
	private final PointOrderComparator pointOrder = new PointOrderComparator(this);
	private Vec2 origin = new Vec2(0,0);
	
	public EditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {	
		// The sort reorders the shared list in place, so lines link neighbours in x rather than in
		// the order the points were added.
		Collections.sort(points, pointOrder);
		Vec2 prev = null;
		if (!Double.isNaN(primaryX)) {
			canvas.drawCircle((float)primaryX,(float) primaryY, 5f, Paints.marker);
		}
		if (!Double.isNaN(secondaryX)) {
			canvas.drawCircle((float)secondaryX,(float) primaryY, 5f, Paints.marker);
		}
		
		// This 25-pixel circle at the origin marks the zone where releasing a point deletes it.
		canvas.drawCircle(0, 0, 25f, Paints.point);
		
		for (Vec2 e : points) {
			// The first point has no predecessor, so it gets a dot but no line.
			if (prev != null) {
				canvas.drawLine((float)e.x,(float) e.y,(float) prev.x,(float) prev.y, Paints.line);
			}
			canvas.drawCircle((float)e.x,(float) e.y, 2f, Paints.point);
			prev = e;
		}
		
		
		if (selected != null) {
			canvas.drawCircle((float)selected.x,(float) selected.y, 5f, Paints.highlight);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // getSize ignores the spec mode, so the view takes all the space it is offered.
	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    int height = MeasureSpec.getSize(heightMeasureSpec);
	    setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		double x = event.getX();
		double y = event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			if (mode == MODE_SET_PRIMARY) {
				primaryX = x;
				primaryY = y;
				mode = MODE_IDLE;
				return true;
			}
			
			if (mode == MODE_SET_SECONDARY) {
				secondaryX = x;
				mode = MODE_IDLE;
				return true;
			}
			
			// This is a linear nearest-point search. For example, with points 4 and 9 pixels from
			// the touch, the 4-pixel one is grabbed; if the nearest were 9 pixels away, a new
			// point would be added instead.
			Vec2 match = null;
			double minDist = Double.MAX_VALUE;
			for (Vec2 m : points) {
				double dx = m.x-x;
				double dy = m.y-y;
				double dist = Math.sqrt(dx*dx+dy*dy);
				if (dist < minDist) {
					minDist = dist;
					match = m;
				}
			}
			// With no points, minDist stays at MAX_VALUE, so this also leads to a new point.
			if (minDist > 7.0) {
				match = null;
			}
			if (match != null) {
				selected = match;
			} else {
				selected = new Vec2(x, y);
				points.add(selected);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (selected != null) {
				selected.x = x;
				selected.y = y;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// dropping a point onto the origin circle deletes it
			if (selected != null && Vec2.difference(origin, selected).length() < 25.0) {
				points.remove(selected);
			}
			selected = null;
		}
		// Every event triggers a redraw and is reported as consumed.
		invalidate();
		return true;
	}
	
}
