/*
 * Lists the bundled levels and level packs, and starts the Play activity for a chosen level. When
 * Play returns, its result code picks what happens next: go straight on to the next level, retry
 * the same level, or watch a replay. The three control settings are read from the "settings"
 * preferences in onCreate and held in package-visible fields. They are passed as extras on every
 * Play launch, and SettingSaver updates them in place when the settings dialog changes.
 * LevelLauncher reads levelLoader and those fields from a background thread, so onCreate must have
 * run before any list click is handled.
 */
package se.belneza.gdtr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.belneza.gdtr.R;
import se.belneza.gdtr.Settings;
import se.belneza.gdtr.LevelEntry;
import se.belneza.gdtr.LevelLoader;
import se.belneza.gdtr.analytics.Analytics;
import se.belneza.gdtr.gui.CreditsDialog;
import se.belneza.gdtr.gui.LevelListAdapter;

/**
 * Activity for selecting a level to play.
 * 
 */
public class ChooseLevel extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate, then used by onActivityResult and LevelLauncher to look levels up by name.
	 */
	LevelLoader levelLoader;

	private LevelListAdapter adapter;
	
	/**
	 * These three defaults are overwritten from preferences in onCreate. They are package-visible
	 * because LevelLauncher reads all three and SettingSaver writes the last two.
	 */
	Boolean developmentCountdown = true;
	
	Boolean accelBrakeBottom = false;
	
	Boolean pinchWhilePlay = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every Play launch in this package uses request code 10, so each handled result starts
		// Play again with code 10 and the chain goes on. Any other result code falls through the
		// switch and leaves the level list showing.
		if (requestCode == 10 || requestCode == 11) {

			switch (resultCode) {
			case 20: {
				// Next level
				LevelEntry previousLevel =(LevelEntry) data.getSerializableExtra("key_last_level_played");				
				// The next level is looked up through levelLoader by the name the finished level
				// stores, not taken from the serialized extra.
				LevelEntry currentLevel = levelLoader.findLevel(previousLevel.getNextLevel());
				

				Intent intent = new Intent("se.belneza.gdtr.activity.Play");
				intent.putExtra("key_last_level_played", currentLevel);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("accel_brake_bottom", accelBrakeBottom);
				intent.putExtra("pinch_while_play", pinchWhilePlay);
				intent.putExtra("development_countdown", developmentCountdown);
				// Ghost data is attached only while the ghost driver setting is on, and it carries
				// the progress of the level about to start.
				if (Settings.getInstance().ghostDriver)
				{
					intent.putExtra("key_ghost_driver", currentLevel.progress);
				}
				startActivityForResult(intent, 10);

				break;
			}
			case 21: {
				// Play the same level again
				LevelEntry previousLevel = (LevelEntry) data.getSerializableExtra("key_last_level_played");				
				Intent intent = new Intent("se.belneza.gdtr.activity.Play");
				intent.putExtra("key_last_level_played", previousLevel);
				intent.putExtra("accel_brake_bottom", accelBrakeBottom);
				intent.putExtra("pinch_while_play", pinchWhilePlay);
				intent.putExtra("development_countdown", developmentCountdown);
				if (Settings.getInstance().ghostDriver)
				{
					intent.putExtra("key_ghost_driver", previousLevel.progress);
				}
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, 10);

				break;
			}
			// The recorded events are passed back unchanged; their presence is what makes Play
			// build replay input instead of touch controls. No ghost data is added on this path.
			case 22: {
				// Watch the recorded replay
				LevelEntry previousLevel = (LevelEntry) data.getSerializableExtra("key_last_level_played");				
				ArrayList events = (ArrayList) data.getSerializableExtra("key_recorded_input_events");
				Intent intent = new Intent("se.belneza.gdtr.activity.Play");
				intent.putExtra("accel_brake_bottom", accelBrakeBottom);
				intent.putExtra("pinch_while_play", pinchWhilePlay);
				intent.putExtra("development_countdown", developmentCountdown);
				intent.putExtra("key_last_level_played", previousLevel);
				intent.putExtra("key_recorded_input_events", events);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, 10);

				break;
			}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (Settings.getInstance().orientation != -1)
		{
			this.setRequestedOrientation(Settings.getInstance().orientation);
		}

		
		
		// Load user settings
		
		Boolean googleAnalytics = getSharedPreferences("settings", 0).getBoolean("google_analytics", true);

		
		// These defaults match the field initialisers, so with no saved preferences the countdown
		// is on and both control options are off.
		this.developmentCountdown = getSharedPreferences("settings", 0).getBoolean("development_countdown", true);
		this.accelBrakeBottom = getSharedPreferences("settings", 0).getBoolean("accel_brake_bottom", false);
		this.pinchWhilePlay = getSharedPreferences("settings", 0).getBoolean("pinch_while_play", false);

		Log.d("GDTR", "Getting SP analytics1: " + googleAnalytics);

		if (googleAnalytics)
		{
			// Analytics starts only when the preference is on and sdkVersion is above 3. trackHome
			// below is called either way.
			if (Settings.getInstance().sdkVersion > 3)
			{
				Analytics.enabled = true;
				Analytics.start(this);
			}
			
		}
		
		Analytics.trackHome();

		// Resetting here means the ghost driver starts off every time this activity is created,
		// whatever the stored "ghost_driver" preference says.
		Settings.getInstance().ghostDriver = false;
		
		setContentView(R.layout.choose_level);

		
		ListView listView = (ListView) this.findViewById(R.id.ListView01);

		levelLoader = new LevelLoader(this);
		List<LevelEntry> levels = levelLoader.getLevels();

		adapter = new LevelListAdapter(this);

		// Add all 'normal' levels
		for (LevelEntry e : levels) {
			adapter.addLevel(e);
		}

		// Add all level packs, each preceded by a separator entry
		Map<String, List<LevelEntry>> levelPacks = levelLoader.getLevelPacks();
		for (String key : levelPacks.keySet()) {
			// A null entry marks the start of each pack. onItemClick ignores it because null fails
			// the instanceof test.
			adapter.addLevel(null);
			for (LevelEntry e : levelPacks.get(key)) {
				adapter.addLevel(e);
			}
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.choose_menu, menu);

		return true;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {

		// Taps on separators and on locked levels do nothing. An unlocked level is handed to
		// LevelLauncher on a new thread, and that thread starts Play.
		Object object = adapterView.getItemAtPosition(i);

		if (object instanceof LevelEntry) {
			LevelEntry entry = (LevelEntry) object;
			if (!entry.isLocked()) {
				Thread loadThread = new Thread(new LevelLauncher(this, entry));
				loadThread.start();
			}
		}

	}
	
	/**
	 * Disable volume keys
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Disable volume keys
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)){
	        return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Disable volume keys
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)){
	        return true;
        }
        return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.settings: {
			
			// The order here must match items and the index branches in SettingSaver: 0 is
			// analytics, 1 is controls at bottom, 2 is pinch zoom. The defaults repeat those used
			// in onCreate.
			boolean[] checkedItems = { 
					getSharedPreferences("settings", 0).getBoolean("google_analytics", true),
					getSharedPreferences("settings", 0).getBoolean("accel_brake_bottom", false),
					getSharedPreferences("settings", 0).getBoolean("pinch_while_play", false)
				};

			CharSequence[] items = {  
					"Report anonymous statistics to help improve the game", 
					"Accelerate/Brake controls at bottom",
					"Pinch zoom while playing"
				};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Settings");
			// Each checkbox toggle goes to SettingsChoiceListener and is saved at once; the
			// builder adds no confirm button.
			builder.setMultiChoiceItems(items, checkedItems,	new SettingsChoiceListener(this, items));
			AlertDialog dialog = builder.create();
			dialog.show();

			return true;
		}

		case R.id.credits: {
			CreditsDialog.showCredits(this);
			return true;
		}
		

		}

		// Unhandled items return false so other handlers can still process them.
		return false;

	}

	/**
	 * Refresh adapter when views are visible.
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This only redraws the existing rows; the level list is not reloaded here.
		adapter.notifyDataSetChanged();
	}

}
