/*
 * Times a level run in engine frames from level events. It starts on event 2, pauses on event 1
 * and finishes on event 4. On finishing, the elapsed frames are stored as the level's score and
 * sent to analytics multiplied by ten.
 */
package se.belneza.gdtr;

import se.belneza.gdtr.analytics.Analytics;
import se.belneza.gdtr.highscore.HighScoreStore;
import se.belneza.gdtr.simulation.Engine;

public final class LevelTimer implements LevelListener {

    private int startTime = -1;
    private int endTime = -1;
    private int currentTime = 0;
    private final String levelName;
    private Engine clock;

    public LevelTimer(Engine engine, String levelName) {
        clock = engine;
        this.levelName = levelName;
    }

    private boolean paused = false;

    @Override
    public final void release() {
        clock = null;
    }

    @Override
    public final void onEvent(int eventType) {
        if(eventType == 2) {
            // Ball started.
            paused = false;
            startTime = clock.getFrameCount();
        } else if(eventType == 4) {
            // Goal reached.
            if(endTime == -1) {
                // Only the first goal event fixes the end frame, so repeated goal events store the
                // same elapsed time.
                endTime = clock.getFrameCount();
            }
            HighScoreStore.getInstance().putScore(levelName, "one", getElapsedTime());
            Analytics.trackGameWon(getElapsedTime() * 10);
        } else if(eventType == 1) {
            // Ball resting.
            paused = true;
        }
    }

    /**
     * Returns 0 before the start. Once finished, it returns end minus start; otherwise it returns
     * the latest unpaused frame minus start. Example: start at frame 90 and goal at 1290 give
     * 1200.
     */
    public final int getElapsedTime() {
        if(startTime == -1) return 0;
        
        // Check that the simulation is running. If not, the last #currentTime
        // will be returned.
        if(!paused) {
            currentTime = clock.getFrameCount();
        }
        if(endTime == -1) {
            return currentTime - startTime;
        }
        return endTime - startTime;
    }
}
