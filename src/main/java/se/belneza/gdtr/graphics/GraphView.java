/*
 * Composes one frame in three steps: a background fill, then world layers under a camera transform
 * with y flipped to grow upward, then screen overlays in unflipped pixels using the stored view
 * size. The lists and the camera read in draw are guarded by one lock. That lets release, add,
 * remove and draw run on different threads. After release both lists are null, so later adds are
 * ignored and draw skips every layer and overlay.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.Paints;
import se.belneza.gdtr.physics.Vec2;

public final class GraphView {
	
	private List layers;
	private List overlays;
	private Object lock;
	private Paint background;
	private CameraZoom camera;
	private int viewHeight;
	private int viewWidth;
	
	public GraphView() {
		layers = new ArrayList();
		overlays = new ArrayList();
		lock = new Object();
		
		background = Paints.background;
	}

	public final void release() {
		synchronized (lock) {
			if (overlays != null) {
				// Each entry is removed from the list before its release runs, and entries are
				// released in insertion order.
				while (overlays.size() > 0) 
					((SizedLayer) overlays.remove(0)).release();
					
				overlays = null;
			}
			
			if (layers != null) {
				while (layers.size() > 0)
					((Layer) layers.remove(0)).release();
				
				layers = null;
			}
			
			if (camera != null) {
				camera.dispose();
				camera = null;
			}
			
		}
	}
	
	public final void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}
	
	public final void draw(Canvas canvas) {
		if (canvas == null)
			return;
		
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), background);
		canvas.save();
		// Flipping y makes world y grow upward. Because of this, the translate below subtracts
		// half the view height rather than adding it.
		canvas.scale(1.0F, -1.0F);
		Vec2 position = null;
		double scale = 0F;
		synchronized (lock) {
			if (camera != null) {
				scale = camera.getScale();
				position = camera.getPosition();
			}
		}
		
		if (position != null) {
			canvas.scale((float) scale, (float) scale);
			// Centres the camera position in the view. With scale 2, an 800 by 600 view and the
			// camera at (100, 50), world point (100, 50) lands at pixel (400, 300).
			canvas.translate((float) (-position.x + viewWidth / scale / 2), (float) (-position.y - viewHeight / scale / 2));
		}
		
		synchronized (lock) {
			if (layers != null) { 
				int size = layers.size();
				for (int i = 0; i < size; i++)
					((Layer) layers.get(i)).draw(canvas);
			}
		}
		
		// Restoring here, before the overlays are drawn, keeps the overlays in plain pixel
		// coordinates.
		canvas.restore();
		
		synchronized (lock) {
			if (overlays != null) {
				int size = overlays.size();
				for (int i = 0; i < size; i++)
					((SizedLayer) overlays.get(i)).draw(canvas, viewWidth, viewHeight);
			}
		}
	}

	public final void setBackground(Paint paint) {
		background = paint;
	}
	
	public final void setCamera(CameraZoom camera) {
		this.camera = camera;
	}

	public final void addLayer(Layer layer) {
		synchronized (lock) {
			if (layers != null)
				layers.add(layer);
		}
	}
	
	public final void addOverlay(SizedLayer overlay) {
		synchronized (lock) {
			if (overlays != null)
				overlays.add(overlay);
		}
	}

	public final void removeOverlay(SizedLayer overlay) {
		synchronized (lock) {
			if (overlays != null)
				overlays.remove(overlay);
		}
	}
}
