package se.belneza.gdtr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.belneza.gdtr.graphics.GDTRMenu;
import se.belneza.gdtr.graphics.GraphView;
import se.belneza.gdtr.graphics.SizedLayer;
import se.belneza.gdtr.input.Controller;
import se.belneza.gdtr.input.TouchOverlay;
import se.belneza.gdtr.simulation.Engine;
import se.belneza.gdtr.simulation.FrameTiming;

/**
 * Game loop: draws frames onto the given surface, steps the simulation and
 * shows the in-game menu.
 *
 */
public final class GameThread implements Runnable, LevelListener {

    private GraphView renderer;
    private GameView surfaceView = null;
    private Engine engine;
    private LevelSession updater;
    private int frameRate;
    private boolean menuEnabled;
    
    /**
     * Boolean flag to determine if the thread should idle or not. While idle,
     * the simulation is not stepped.
     */
    public boolean idle = false; // set while the menu is open
    private boolean stopRequested = false; // boolean flag for quit
    private GDTRMenu menu = null;
    private List entities = new ArrayList();

    /**
     * Frame indicator for measuring run speed
     */
    private long lastFrameTime = 0;

    private Canvas canvas = null;
    private boolean finished = false;
    private boolean menuShown = false;
    private long deadline = 0;
    
    private TouchOverlay touchListener = null;
    private SizedLayer overlayRenderer = null;
    private boolean succeeded = false;
    private boolean failed = false;
    private boolean ended = false;
    private SizedLayer message = null;
    
    /**
     * The result of the game
     */
    public Intent resultIntent = null;
    private Activity activity = null;

    /**
     * Creates a new thread
     * @param surface the canvas container surface
     * @param activity the activity that has called this thread
     * @param intent the result intent for the activity
     */
    public GameThread(GameView surface, Activity activity, Intent intent) {
        surfaceView = surface;
        this.activity = activity;
        this.resultIntent = intent;
    }

    /**
     * Show a text message on the screen.
     *
     * @param message the message text
     * @param success {@code true} if the message reports a success
     *
     */
    private void showMessage(String message, boolean success) {
        // Kept in a field so setupMenu can remove it before the menu is added.
        this.message = new MessageOverlay(this, success, message);
        
        if (renderer != null)
            renderer.addOverlay(this.message);
    }
    
    /**
     * Dispatch the touch events received to all listeners and reset the state of
     * them.
     */
    private void dispatchTouch() {
    	// The listener gets a null event. Every controller is reset so no held input carries over.
    	if (touchListener != null) {
            touchListener.onTouch(surfaceView, null);
        }
        
        for (Iterator iter = entities.iterator(); iter.hasNext(); ) {
        	Controller entity = (Controller) iter.next();
            entity.reset();
        }
    }
    
    /**
     * Builds the menu only if it is not already shown. It swaps the in-game overlay for the menu
     * and sends touches to the menu.
     */
    private void setupMenu() {
        if (!menuShown) {
            // Clearing a passed deadline stops the run loop from opening the menu again after it
            // is hidden.
            if (deadline != 0 && deadline < System.currentTimeMillis()) {
                deadline = 0;
            }
            
            // Remove any message overlay before showing the menu
            if (message != null && renderer != null)
                renderer.removeOverlay(message);

            menu = new GDTRMenu(this);
            menu.setLevelComplete(menuEnabled && succeeded && !failed);
            // idle is set by toggleMenu only while the level is neither won nor lost, so a
            // finished level never reports a saved game.
            menu.setHasSavedGame(idle);
            menu.setVisible(finished);
            
            // Replay events come from the first registered controller only. With no controllers,
            // null is passed.
            List records = (entities != null && entities.size() > 0)
                ? ((Controller) entities.get(0)).getRecords()
                : null;
                
            menu.setReplayEvents(records);
            menu.buildMenu();
            
            if (surfaceView != null) {
                surfaceView.setOnTouchListener(menu);
            }
            
            if (renderer != null) {
                // The in-game overlay is removed first so it is not drawn under the menu.
                renderer.removeOverlay(overlayRenderer);
                renderer.addOverlay(menu);
            }
            menuShown = true;
        }
    }
    
    /**
     * Drops the references to the renderer and the engine.
     */
    @Override
    public final void release() {
        renderer = null;
        engine = null;
    }

    /**
     * On level events, either dispatch events to listeners, display a message or
     * open the menu when a level has finished.
     * @param state the level event code
     */
    @Override
    public final void onEvent(int state) {
        // Code 4 is success and 1 is crash; other codes are ignored. The menu opens when the
        // deadline passes. That is 3000 ms after the event when finished is set, or 1000 ms after
        // the message otherwise.
        switch (state) {
        case 4: // success
            if (!succeeded) {
                dispatchTouch();
                
                // Hides the in-game controls once the outcome is known.
                renderer.removeOverlay(overlayRenderer);
                
                if (!failed) {
                    succeeded = true;
                }
                
                if (finished)	
                    deadline = System.currentTimeMillis() + 3000;
                else {
                    showMessage("Success", true);
                    deadline = System.currentTimeMillis() + 1000;
                }
            }
            break;
        case 1: // crash
            // Set on every crash event, including repeats.
            ended = true;
            if (!failed) {
                dispatchTouch();
                
                renderer.removeOverlay(overlayRenderer);
                
                // A crash after a success is not recorded as a failure.
                if (!succeeded) {
                    failed = true;
                    
                    if (finished)	
                        deadline = System.currentTimeMillis() + 3000;
                    else {
                        showMessage("Crashed", false);
                        deadline = System.currentTimeMillis() + 1000;
                    }
                }
            }
            break;
        }
    }
    
    /**
     * Call to finish game session with a {@code resultCode} and a {@code data}
     * intent.
     * @param resultCode 
     * @param data 
     */
    public final void finishWithResult(int resultCode, Intent data) {
        // Without an activity no result is set, but the loop is still stopped.
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
        
        stop();
    }
    
    /**
     * Add an entity (input component)
     * @param entity 
     */
    public final void addEntity(Controller entity) {
        entities.add(entity);
    }
    
    /** 
     * Sets the touch listener to use in-game. When the thread starts,
     * the on update method is called on this listener.
     * @param listener 
     */
    public final void setTouchListener(TouchOverlay listener) {
        this.touchListener = listener;
    }
    
    /**
     * Set the engine to use
     * @param engine 
     */
    public final void setEngine(Engine engine) {
        this.engine = engine;
    }

    /**
     * Set the overlay to show when game is in session
     * @param overlay 
     */
    public final void setOverlay(SizedLayer overlay) {
        this.overlayRenderer = overlay;
    }
    
    public final void setRenderer(GraphView renderer) {
        this.renderer = renderer;
    }
    
    public final void setUpdater(LevelSession updater) {
        this.updater = updater;
    }
    
    public final void setInteractive(boolean enabled) {
        this.menuEnabled = enabled;
    }
    
    /**
     * Show or hide menu. When finishing a level, a menu is automatically
     * presented.
     */
    public final void toggleMenu() {
        // In a running level, controller state is reset before the menu opens or closes.
        if (!finished) {
            dispatchTouch();
        }
        
        if (menuShown) {
            hideMenu();
            idle = false;
        } else {
            // The simulation pauses only while the level is undecided. After a result it keeps
            // stepping behind the menu.
            if (!succeeded && !failed) {
                idle = true;
            }
            setupMenu();
            menuShown = true;
        }
    }

    /**
     * Sets the finished flag. When set, no message is shown at the end of the
     * level and the menu appears after a longer delay.
     * @param finished
     */
    public final void setFinished(boolean finished) {
    	this.finished = finished;
    }
    
    /**
     * Removes the menu display from the renderer, such that it no longer is shown
     */
    public final void hideMenu() {
        if (menuShown) {
            menuShown = false;
            
            if (touchListener != null)
                touchListener.onUpdate();
                
            if (renderer != null) {
                renderer.removeOverlay(menu);
            }

            menu = null;
            
            // Game touches and the overlay come back only while the level is undecided. After a
            // result, touches are dropped.
            if (surfaceView != null) {
                if (!succeeded && !failed) {
                    surfaceView.setOnTouchListener(touchListener);
                    if (overlayRenderer != null && renderer != null)
                        renderer.addOverlay(overlayRenderer);
                } else {
                    surfaceView.setOnTouchListener(null);
                }
            }
        }
    }
    
    /**
     * Request the game loop to stop.
     */
    public final void stop() {
        // The loop checks the flag after the frame sleep, so it ends within one frame.
        stopRequested = true;
        idle = false;
    }
    
    /**
     * Runs the game loop until a stop is requested, then finishes the activity.
     */
    @Override
    public final void run() {
    	// The rate must round to at least 1, because it is divided into 1000 below.
    	frameRate = (int) Math.round(FrameTiming.targetFps);
        lastFrameTime = 0;
        idle = false;
        
        if (touchListener != null)
            touchListener.onUpdate();
        
        while (!stopRequested) {
            try {
                // Unlocking in finally posts a locked canvas even if drawing throws.
                canvas = surfaceView.holder.lockCanvas(null);
                
                synchronized (surfaceView.holder) {
                    renderer.draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    surfaceView.holder.unlockCanvasAndPost(canvas);
                }
            }
        
            if (!idle) {
                // Controllers only take input while the level is undecided. The engine steps in
                // either case.
                if (!succeeded && !failed) {
                    for (Iterator iter = entities.iterator(); iter.hasNext(); ) {
                        Controller entity = (Controller) iter.next();
                        entity.update();
                    }
                }
                
                // Events are checked after every step, so an event is seen in the step it happens.
                for (int i = 0; i < FrameTiming.stepsPerFrame; i++) {
                    engine.step();
                    updater.checkEvents();
                }
            }

            long currentTime = System.currentTimeMillis();
            // This is the target time for the next frame. Example: last frame at 10000 ms at 60
            // fps gives 10000 + 16 = 10016. The first frame, with lastFrameTime 0, never sleeps.
            long deltaTime = lastFrameTime + (1000 / frameRate);
                
            // Sleeps again if woken early or interrupted, until the target time is reached.
            while (deltaTime > currentTime) {
                try {
                    Thread.sleep(deltaTime - currentTime);
                } catch (InterruptedException e) {
                    // ignored
                }
                currentTime = System.currentTimeMillis();
            }
            // Uses the wake time rather than the target, so a slow frame does not make later
            // frames catch up.
            lastFrameTime = currentTime;
            
            if (stopRequested) {
            	break;
            }

            // The menu opens from the loop once a result deadline has passed.
            if (deadline != 0 && deadline < System.currentTimeMillis()) {
                deadline = 0;
                setupMenu();
            }
        }
        
        // The activity is finished from this thread, after the loop ends.
        activity.finish();
    }
}
