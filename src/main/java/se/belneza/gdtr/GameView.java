/*
 * Wraps a SurfaceView whose holder is public so a drawing loop can lock and post canvases on it.
 * Callers register surface callbacks on the holder, then call attach to give the view key and
 * touch focus and keep the screen on. Later they call detach to drop that window flag and release
 * to drop the holder reference. release must come last, because setSurfaceCallback and any drawing
 * through holder dereference the field.
 */
package se.belneza.gdtr;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * The surface the game loop draws on.
 */
public final class GameView extends SurfaceView {

    /**
     * The loop locks, draws and posts canvases on this holder.
     */
    public SurfaceHolder holder;

    public GameView(Context context) {
        super(context);
        // Taken once here so that callback registration and the drawing loop share the same holder
        // object.
        holder = getHolder();
    }

    public final void setSurfaceCallback(SurfaceHolder.Callback callback) {
        holder.addCallback(callback);
    }

    /**
     * Lets the view take key focus and keeps the screen on while the level runs.
     */
    public final void attach(Activity activity) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void detach(Activity activity) {
        // Only the screen-on flag is cleared; the focus settings made by attach stay on the view.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void release() {
        holder = null;
    }
}
