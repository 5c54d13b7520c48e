/*
 * Shows a translucent rounded panel of pressable entries over the game and runs whichever entry a
 * touch lands on. Callers set the saved-game, level-complete and replay flags first, then call
 * buildMenu, which creates the paints and picks the entries from those flags. draw centres the
 * entries on the view whenever the view size changes, then paints the panel and the labels.
 * onTouch hit-tests the placed MenuItem rectangles, runs the matching action and asks the
 * GameThread callback to hide the menu. The actions reach the game through the package-visible
 * callback and replayEvents fields.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.GameThread;
import se.belneza.gdtr.Paints;

/**
 * The menu used to continue, restart, replay or choose a level.
 */
public final class GDTRMenu
		implements
			OnTouchListener,
			SizedLayer {

	private Paint				strokePaint;
	private Paint				fillPaint;
	/**
	 * Set only by setReplayEvents with a non-null list, and read by buildMenu to decide whether
	 * View Replay is offered.
	 */
	private boolean				hasReplay	= false;
	List						replayEvents	= null;
	/**
	 * Size used for the last layout; both start at 0, so the first draw on a view with a non-zero
	 * size always lays out the entries.
	 */
	private float				viewHeight	= 0;
	private float				viewWidth	= 0;
	/**
	 * Panel rectangle behind the labels, recomputed together with the item layout.
	 */
	private RectF				menuBounds	= new RectF();
	private List<MenuItem>		items		= new ArrayList<MenuItem>();
	GameThread					callback;
	private boolean				visible		= false;
	private boolean				hasSavedGame	= false;
	private boolean				levelComplete;

	public GDTRMenu(GameThread callback) {
		this.callback = callback;
	}

	private void addItem(MenuItem item) {
		items.add(item);
	}

	@Override
	public final void release() {
		// Entries are dropped, so a later draw shows only the panel and onTouch matches nothing.
		callback = null;
		items.clear();
	}

	@Override
	public final void draw(Canvas canvas, int viewWidth, int viewHeight) {
		// Conditions for rebuilding the menu
		if (this.viewHeight != viewHeight || this.viewWidth != viewWidth) {
			// Layout happens only here, so entries added after a draw at an unchanged size stay
			// unplaced until the size changes.
			this.viewHeight = viewHeight;
			this.viewWidth = viewWidth;

			// Calculate the menu size and position
			float height = 0, width = 0;
			// Total height is the sum of the item heights, and width is the widest item, because
			// entries are stacked vertically.
			for (MenuItem item : items) {
				height += Math.abs(item.getTextBounds().height());
				int lastWidth = Math.abs(item.getTextBounds().width());
				if (lastWidth > width)
					width = lastWidth;
			}

			float itemHeight = 0;
			for (MenuItem item : items) {
				float itemWidth = Math.abs(item.getTextBounds().width());
				float textHeight = Math.abs(item.getTextBounds().height());
				// Each entry is centred on its own width and stacked from the top of the block.
				// Example: view 800x600 with items 100x40 and 200x50 gives a total height of 90.
				// The first item spans left 350 to right 450 and top 255 to bottom 295. The second
				// item spans top 295 to bottom 345.
				float left = (this.viewWidth / 2 - itemWidth / 2);
				float right = (this.viewWidth / 2 + itemWidth / 2);
				float top = this.viewHeight / 2
						- (height / 2 - (itemHeight));
				float bottom = this.viewHeight / 2
						- (height / 2 - itemHeight)
						+ textHeight;

				item.set(left, top, right, bottom);
				itemHeight += textHeight;
			}
			// The panel is 1.5 times the widest item and 1.2 times the total height, centred on
			// the view. With the example above, that is 250 to 550 horizontally and 246 to 354
			// vertically.
			menuBounds.set(this.viewWidth / 2 - (width * 1.5f) / 2,
					this.viewHeight / 2 - (height * 1.2f) / 2,
					this.viewWidth / 2 + (width * 1.5f) / 2,
					this.viewHeight / 2 + (height * 1.2f) / 2);

		}

		// Drawing box
		canvas.drawRect(menuBounds, fillPaint);
		canvas.drawRect(menuBounds, strokePaint);

		// Draw labels
		for (MenuItem button : items)
			button.drawLabel(canvas);

	}

	public final void setReplayEvents(List replayEvents) {
		this.replayEvents = replayEvents;
		if (replayEvents != null) {
			hasReplay = true;
		}
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Creates the paints and the menu entries.
	 */
	public final void buildMenu() {
		// buildMenu must run before draw, because draw paints with these two paints.
		this.fillPaint = new Paint(Paints.panelPaint);
		fillPaint.setAlpha(150);
		fillPaint.setPathEffect(new CornerPathEffect(20f));

		this.strokePaint = new Paint(Paints.borderPaint);
		strokePaint.setStrokeWidth(5);
		strokePaint.setAlpha(220);
		strokePaint.setPathEffect(new CornerPathEffect(20f));

		// Setup the entries and callbacks
		if (levelComplete && !hasSavedGame)
			addItem(new MenuItem(this, "Next Level", new NextLevelAction(this)));
		if (hasSavedGame)
			addItem(new MenuItem(this, "Continue", new ContinueAction(this)));
		addItem(new MenuItem(this, "Restart Level", new RestartAction(this)));
		if (hasReplay && !hasSavedGame)
			addItem(new MenuItem(this, "View Replay", new ViewReplayAction(this)));
		addItem(new MenuItem(this, "Choose Level", new ChooseLevelAction(this)));
	}

	public final void setHasSavedGame(boolean hasSavedGame) {
		this.hasSavedGame = hasSavedGame;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// Run the touched item and hide the menu
		boolean wasPressed = false;
		// A press, a second pointer or a drag all count as a touch, and the coordinates come from
		// the event's first pointer.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN :
			case MotionEvent.ACTION_MOVE :
			case MotionEvent.ACTION_DOWN :
				wasPressed = false;
				float x = event.getX(), y = event.getY();
				// The first entry whose rectangle contains the point is run, and any others are
				// ignored.
				for (MenuItem item : items) {
					if (item.contains(x, y)) {
						item.run();
						wasPressed = true;
						break;
					}
				}
				if (wasPressed) {
					if (callback != null)
						callback.hideMenu();
					return true;
				}
		}
		// Touches that hit no entry, and all other actions, return false so they are not consumed.
		return false;
	}

	public final void setLevelComplete(boolean levelComplete) {
		this.levelComplete = levelComplete;

	}
}
