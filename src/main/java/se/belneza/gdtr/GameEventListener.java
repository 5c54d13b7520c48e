/*
 * Contract for receiving a level's numbered events, each with a progress value.
 */
package se.belneza.gdtr;

/**
 * Receives level events on the LevelEventDispatcher thread.
 */
public interface GameEventListener {

    public void onEvent(int eventType, int progress);

}
