/*
 * Turns game actions into event objects on a queue that TrackerThread drains, so callers never
 * wait on sending. The level from the last trackPage call becomes the page of later action events,
 * and it is null before the first trackPage.
 */
package se.belneza.gdtr.analytics;

import android.content.Context;

import se.belneza.gdtr.highscore.HighScoreStore;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues events for TrackerThread. Every track call does nothing until start or enable sets
 * enabled.
 */
final class AnalyticsTracker {
	private static String page;

	private static TrackerThread worker;
	  static final BlockingQueue queue = new LinkedBlockingQueue();
	private static boolean enabled = false;

	static void trackHome() {
		if (enabled)
			queue.add(new PageEvent("/"));
	}

	static void trackCrash(int time) {
		if (enabled) {
			// Integer division drops the last digit, e.g. 1234 becomes 1230, so crash times group
			// in steps of ten.
			time = time / 10 * 10;
			queue.add(new ActionEvent(page, "crash", time + ""));
		}
	}

	static void start(final Context parent) {
		enabled = true;
		worker = new TrackerThread(parent);
		worker.start();
	}

	static void trackPage(final String level) {
		if (enabled) {
			queue.add(new PageEvent("/map/" + level));
			page = level;
		}
	}

	static void trackGameStart() {
		if (enabled) {
			// -1 means no stored time for this level, giving the label "win"; any stored time
			// gives "time".
			final boolean hasTime = HighScoreStore.getInstance().getTime(page) != -1;
			queue.add(new ActionEvent(page, "start", hasTime ? "time" : "win"));
		}
	}

	static void trackGameWon(final int time) {
		if (enabled) {
			// seconds rounded to the nearest quarter
			final double rounded = (int) Math.round((time / 1000F) * 4.0) / 4F;
			queue.add(new ActionEvent(page, "won", rounded + ""));
		}
	}

	static void disable() {
		enabled = false;
	}

	static void enable() {
		enabled = true;
	}
}
