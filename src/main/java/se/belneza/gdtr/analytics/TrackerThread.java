/*
 * Runs the tracker on its own thread. It starts the tracker and sends one "app started" event with
 * device details. It then blocks on AnalyticsTracker.queue and sends each event as a page view or
 * an action event, chosen by its type.
 */
package se.belneza.gdtr.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import se.belneza.gdtr.Settings;

/**
 * Takes events from AnalyticsTracker.queue forever and forwards them to the tracker. Started by
 * AnalyticsTracker.start.
 */
final class TrackerThread extends Thread {
	private GoogleAnalyticsTracker tracker;

	private Context context;

	TrackerThread(final Context parent) {
		context = parent;
	}

	@Override
	public final void finalize() {
		tracker.stop();
	}

	@Override
	public final void run() {
		tracker = GoogleAnalyticsTracker.getInstance();
		if (tracker == null) {
			return;
		}

		Log.d("GDTR", "GA starting");
		tracker.start("UA-XXXXXXXX-X", context);

		final StringBuffer sb = new StringBuffer();
		// Build.MANUFACTURER exists only from SDK level 4, so older devices report just the model.
		if (Settings.getInstance().sdkVersion > 3) {
			sb.append("  Manufacturer: " + Build.MANUFACTURER);
		}
		sb.append("  Model: " + Build.MODEL);
		tracker.trackEvent("app started", sb.toString(), "", 0);

		while (true) {
			Event event = null;

			try {
				// take blocks until an event arrives; an interrupt leaves event null and the loop
				// simply waits again.
				event = (Event) AnalyticsTracker.queue.take();
			} catch (final InterruptedException e) {
			}

			if (event != null) {
				if (event instanceof ActionEvent) {
					final ActionEvent a = (ActionEvent) event;
					tracker.trackEvent(a.page, a.action, a.label, a.value);
				}
				if (event instanceof PageEvent) {
					final PageEvent a = (PageEvent) event;
					tracker.trackPageView(a.page);
				}
			}
		}
	}
}
