package se.belneza.gdtr;

import se.belneza.gdtr.graphics.TimerDisplay;

/**
 * Shows or hides a timer display depending on level events.
 *
 */
public final class PauseListener implements LevelListener {
    private boolean paused = false;
    private TimerDisplay panel;
    
    /**
     * Creates a listener with a related timer display
     * @param panel the timer display
     */
    public PauseListener(TimerDisplay panel) {
        this.panel = panel;
    }

    /**
     * Drops the reference to the timer display.
     */
    @Override
    public final void release() {
        panel = null;
    }
    
    /**
     * Event 2 clears the flag and event 4 sets it. Events 1 and 5 hide the
     * display unless the flag is set; all other events show it.
     * @param state the level event code
     * 
     */
    @Override
    public final void onEvent(int state) {
        // After event 4 sets the flag, events 1 and 5 leave the display as it is until event 2
        // clears the flag.
        switch (state) {
        case 2:
            paused = false;
            break;
        case 4:
            paused = true;
            break;
        case 1:
        case 5:
            if (!paused)
                panel.setVisible(false);
            break;
        default:
            panel.setVisible(true);
            break;
        }
    }
}
