/*
 * Public entry point for analytics: each call is forwarded to AnalyticsTracker only after start
 * has run and while the public enabled flag is true, so calls made before start are dropped rather
 * than queued.
 */
package se.belneza.gdtr.analytics;

import android.content.Context;

public final class Analytics {
	public static boolean started = false;

	public static boolean enabled = true;

	public static void trackHome() {
		if (started && enabled) {
			AnalyticsTracker.trackHome();
		}
	}

	public static void trackCrash(final int i) {
		if (started && enabled) {
			AnalyticsTracker.trackCrash(i);
		}
	}

	/**
	 * Must run before any track call has an effect; AnalyticsTracker.start also turns its own
	 * enabled flag on.
	 */
	public static void start(final Context parent) {
		started = true;
		AnalyticsTracker.start(parent);
	}

	public static void trackPage(final String level) {
		if (started && enabled) {
			AnalyticsTracker.trackPage(level);
		}
	}

	public static void trackGameStart() {
		if (started && enabled) {
			AnalyticsTracker.trackGameStart();
		}
	}

	public static void trackGameWon(final int time) {
		if (started && enabled) {
			AnalyticsTracker.trackGameWon(time);
		}
	}

	public static void disable() {
		if (started && enabled) {
			AnalyticsTracker.disable();
		}
	}

	public static void enable() {
		if (started && enabled) {
			AnalyticsTracker.enable();
		}
	}
}
