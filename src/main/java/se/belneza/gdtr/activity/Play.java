/*
 * Hosts one run of a level. onCreate reads the level entry and the option extras from the
 * launching intent, builds the simulation engine, renderer layers, overlays, input sources and
 * level session, and wires them to the GameThread. A "key_recorded_input_events" extra switches it
 * into replay mode, where recorded events replace touch and key input. The loop thread starts only
 * when the surface is created. When the surface is destroyed the thread is stopped and joined,
 * then every component is disposed and its field cleared. finish() is guarded so the activity
 * finishes at most once.
 */
package se.belneza.gdtr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import se.belneza.gdtr.GameThread;
import se.belneza.gdtr.GameView;
import se.belneza.gdtr.GravityParameter;
import se.belneza.gdtr.LevelBuilder;
import se.belneza.gdtr.LevelData;
import se.belneza.gdtr.LevelEntry;
import se.belneza.gdtr.LevelSession;
import se.belneza.gdtr.LevelState;
import se.belneza.gdtr.LevelStateFactory;
import se.belneza.gdtr.LevelTimer;
import se.belneza.gdtr.PauseListener;
import se.belneza.gdtr.Scene;
import se.belneza.gdtr.Settings;
import se.belneza.gdtr.SoundEffectHandler;
import se.belneza.gdtr.analytics.Analytics;
import se.belneza.gdtr.graphics.CameraZoom;
import se.belneza.gdtr.graphics.GraphView;
import se.belneza.gdtr.graphics.HillScene;
import se.belneza.gdtr.graphics.JitteredTrace;
import se.belneza.gdtr.graphics.PolylineTrace;
import se.belneza.gdtr.graphics.RangeSlider;
import se.belneza.gdtr.graphics.RopeLayer;
import se.belneza.gdtr.graphics.RouteTrace;
import se.belneza.gdtr.graphics.SizedLayer;
import se.belneza.gdtr.graphics.ThemePalette;
import se.belneza.gdtr.graphics.TimerDisplay;
import se.belneza.gdtr.graphics.TitledLabel;
import se.belneza.gdtr.input.InputHub;
import se.belneza.gdtr.input.KeyInput;
import se.belneza.gdtr.input.MultiTouchInput;
import se.belneza.gdtr.input.RecordingInput;
import se.belneza.gdtr.input.ReplayInput;
import se.belneza.gdtr.input.ScaleOverlayTouch;
import se.belneza.gdtr.input.ScaleTouchInput;
import se.belneza.gdtr.input.SingleTouchInput;
import se.belneza.gdtr.input.TouchControls;
import se.belneza.gdtr.simulation.Linkage;

public class Play extends Activity implements SurfaceHolder.Callback {

	private GameView gameView = null;

	private GameThread gameLoop = null;

	/**
	 * Runs gameLoop; it is created in surfaceCreated and joined in surfaceDestroyed.
	 */
	private Thread mainThread = null;

	private LevelSession session = null;

	private GraphView renderer = null;

	private se.belneza.gdtr.simulation.Engine engine = null;

	/**
	 * Set only in live play so surfaceDestroyed can release the touch controls; it stays null
	 * during a replay.
	 */
	private SizedLayer touchController = null;

	private boolean recordedInput = false;
	
	private Boolean developmentCountdown = false;
	
	private Boolean accelBrakeBottom = false;
	
	private Boolean pinchWhilePlay = false;
	
	/**
	 * Set by the first finish() call. Later calls are then ignored, and onPause skips its menu
	 * toggle.
	 */
	private boolean finished = false;
	
	private final boolean isLocked = false;

	@Override
	public void finish() {

		if (!finished)
		{
			finished = true;
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameView = new GameView(this);
		gameLoop = new GameThread(gameView, this, this.getIntent());

		gameView.setSurfaceCallback(this);
		gameView.attach(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// entry is dereferenced below without a check, so every launch must supply this extra.
		LevelEntry entry = (LevelEntry) getIntent().getSerializableExtra("key_last_level_played");
		ArrayList events = (ArrayList) getIntent().getSerializableExtra("key_recorded_input_events");

		if (events != null) {
			this.recordedInput = true;
		}
		
		// Each option keeps its field default of false when its extra is absent.
		Boolean flag = (Boolean) getIntent().getSerializableExtra("development_countdown");
		if (flag != null)
		{
			this.developmentCountdown = flag;
		}
		
		flag = (Boolean) getIntent().getSerializableExtra("accel_brake_bottom");
		if (flag != null)
		{
			this.accelBrakeBottom = flag;
		}
		
		flag = (Boolean) getIntent().getSerializableExtra("pinch_while_play");
		if (flag != null)
		{
			this.pinchWhilePlay = flag;
		}
		
		
		LevelData data = entry.data;
		// The loop is interactive only when the entry has a next level.
		gameLoop.setInteractive(entry.nextLevel != null);
		// A colour scheme stored with the level takes priority; otherwise a random theme is
		// applied.
		if (entry.scheme != null) {
			ThemePalette.applyTheme(entry.scheme);
		} else {
			ThemePalette.applyRandomTheme();
		}

		LevelState levelState = LevelStateFactory.create(data.getStartX(), data.getStartY());
		Scene scene = LevelBuilder.buildLevel();

		engine = new se.belneza.gdtr.simulation.Engine();
		renderer = new GraphView();

		// The engine gets the track, then two worlds: the level state and the built scene.
		engine.setTrack(data);
		engine.addWorld(levelState);
		engine.addWorld(scene);

		renderer.setBackground(ThemePalette.skyPaint);

		renderer.addLayer(new JitteredTrace(data, scene.getBall()));
		renderer.addLayer(new PolylineTrace(data));
		renderer.addLayer(new RouteTrace(data));
		HillScene layer = new HillScene(levelState);
		layer.applyShadows();
		renderer.addLayer(layer);

		gameLoop.setEngine(engine);
		gameLoop.setRenderer(renderer);

		RopeLayer ropeLayer = new RopeLayer(levelState, scene);

		renderer.addLayer(ropeLayer);
		// The game loop is told up front whether this run is a replay.
		gameLoop.setFinished(recordedInput);
		
		InputHub inputHub;

		if (this.recordedInput) {

			// Analytics stays off for the whole replay; onPause turns it back on.
			Analytics.disable();
			ReplayInput replayInput = new ReplayInput(events);
			this.renderer.addOverlay(replayInput);
			// Each mode wraps its primary source in a RecordingInput, so the listeners added below
			// attach the same way whatever drives the input.
			inputHub = new RecordingInput(replayInput);

			// At SDK level 8 and above, pinch zoom still works during a replay.
			if (Settings.getInstance().sdkVersion >= 8)
			{
				ScaleOverlayTouch scalePinch = new ScaleOverlayTouch(this.getBaseContext());
				this.gameView.setOnTouchListener(scalePinch);
				this.gameLoop.setTouchListener(scalePinch);
			}

		}
		else if (events != null)
		{
			ReplayInput replayInput = new ReplayInput(events);
			inputHub = new RecordingInput(replayInput);
		}
		else {

			TouchControls touchInput = null;

			// sdkVersion picks the touch handler: below 5 single touch, 5 to 7 multi-touch, 8 and
			// up scale touch.
			if (Settings.getInstance().sdkVersion < 5)
			{
				touchInput = new SingleTouchInput();
			}
			else if (Settings.getInstance().sdkVersion < 8)
			{
				touchInput = new MultiTouchInput();
			}
			else
			{
				touchInput = new ScaleTouchInput(this.getBaseContext(), pinchWhilePlay);
			}


			// The touch controls use the engine as their clock only when the countdown setting is
			// on, while the key input below always gets it.
			if (developmentCountdown)
			{
				touchInput.setClock(engine);
			}
			
			// The same flag also flips the title label further down.
			if (accelBrakeBottom)
			{
				touchInput.setMirrored(accelBrakeBottom);
			}

			touchController = touchInput;
			// The touch controls are registered in four places: as the view's touch listener, the
			// loop's overlay, the loop's touch listener and a renderer overlay.
			gameView.setOnTouchListener(touchInput);
			this.gameLoop.setOverlay(touchInput);
			renderer.addOverlay(touchInput);
			this.gameLoop.setTouchListener(touchInput);
			inputHub = new RecordingInput(touchInput);

			KeyInput keyInput = new KeyInput();
			keyInput.setClock(engine);
			gameView.setOnKeyListener(keyInput);
			inputHub.addSource(keyInput);
			// Focus lets the view deliver the key events that KeyInput listens for.
			gameView.requestFocus();
		}

		// The lean is added in every mode.
		inputHub.addListener(new Linkage(levelState.getFirstBall(), levelState.getSecondBall(), levelState.getBase(), levelState.getStrength()));

		inputHub.addListener(ropeLayer);
		inputHub.addHandler(levelState.getLink());

		gameLoop.addEntity(inputHub);

		LevelTimer timer = new LevelTimer(engine, entry.name);

		TimerDisplay display = new TimerDisplay(timer);
		renderer.addOverlay(display);

		String timeText = entry.getTimeText();
		// Replays show the level name with no time text.
		TitledLabel label = new TitledLabel(entry.name, recordedInput ? null : timeText);
		label.setFlipped(accelBrakeBottom);
		renderer.addOverlay(label);

		// The slider spans from the level's start x to the goal segment's x. It tracks the first
		// ball, given the ball's horizontal offset from the base.
		RangeSlider slider = new RangeSlider(data.getStartX(), data.getGoalSegment().x, levelState.getFirstBall(), levelState.getFirstBall().position.x
				- levelState.getBase().position.x);
		renderer.addOverlay(slider);

		CameraZoom camera = new CameraZoom(scene.getBall());
		renderer.setCamera(camera);

		session = new LevelSession(); 

		// The session gets the engine as its clock only when the countdown setting is on.
		if (developmentCountdown)
		{
			session.setClock(engine);
		}

		// The session is the loop's updater, and the loop is also added below as one of the
		// session's listeners, so the two are linked both ways.
		gameLoop.setUpdater(session);

		session.setLevel(data);
		session.setStarCalculator(levelState);
		session.setLevelState(levelState);
		session.setBall(scene.getBall());
		session.addListener(timer);
		session.addListener(ropeLayer);
		session.addListener(gameLoop);

		session.addEventListener(new GravityParameter(scene, levelState));
		session.addEventListener(new SoundEffectHandler());
		session.addListener(new PauseListener(display));

		Analytics.trackPage(entry.getName());

		// The game view becomes the content only at the end; its surfaceCreated callback is what
		// starts the loop thread.
		setContentView(gameView);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys zoom the camera and Menu toggles the in-game menu. These three keys are
		// consumed; all others go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			CameraZoom.zoomOut();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			CameraZoom.zoomIn();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			gameLoop.toggleMenu();
		}
		else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Key-ups for the same three keys are consumed too, so the system volume is not changed
		// while playing.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Turns analytics back on every time, undoing the disable done for replays.
		Analytics.enable();
		
		// Leaving the activity toggles the menu only for a live, non-idle loop, and never after
		// finish().
		if (!finished && gameLoop != null && !gameLoop.idle)
		{
			gameLoop.toggleMenu();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// renderer is null once surfaceDestroyed has cleared it, so a late size change is ignored.
		if (renderer != null) {
			renderer.setSize(width, height);
		}

	}

	/**
	 * Main loop thread is started here.
	 * 
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Start main loop thread
		mainThread = new Thread(gameLoop, "GDTR MainThread");
		// A new thread is made for each surface creation, while gameLoop itself is reused.
		mainThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// The loop is stopped and interrupted, then joined until a join returns without
		// interruption. This ensures no loop code is still running when the session, renderer and
		// engine are disposed below.
		gameLoop.stop();
		mainThread.interrupt();
		boolean retry = true;
		while (retry) {
			try {
				mainThread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.e("GDTR", "Error while joining main thread", e);
			}
		}

		session.dispose();
		renderer.release();
		engine.dispose();
		gameView.detach(this);
		gameView.release();
		gameLoop.release();

		if (touchController != null)
		{
			touchController.release();
		}

		// Clearing the fields drops the references to the disposed components.
		session = null;
		renderer = null;
		engine = null;
		gameView = null;
		gameLoop = null;
		touchController = null;
		mainThread = null;

	}

}
