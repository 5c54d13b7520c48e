/*
 * Value held per level in HighScoreStore: a player name and a time, where lower wins.
 */
package se.belneza.gdtr.highscore;

final class ScoreEntry {

	private String name;

	private long time;

	ScoreEntry(final String name, final long time) {
		this.name = name;
		this.time = time;
	}

	public final String getName() {
		return name;
	}

	public final long getTime() {
		return time;
	}
}
