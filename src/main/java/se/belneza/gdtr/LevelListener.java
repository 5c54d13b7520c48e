package se.belneza.gdtr;

/**
 * Basic interface for any game listener.
 */
public interface LevelListener {

    /**
     * Called on the thread that runs checkEvents, with the session's listener lock held.
     */
    public void onEvent(int eventType);
    /**
     * Called by LevelSession.dispose after the listener is removed.
     */
    public void release();

}
