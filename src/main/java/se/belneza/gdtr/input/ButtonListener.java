package se.belneza.gdtr.input;

/**
 * Callbacks for button events.
 */

public interface ButtonListener {
    /**
     * InputHub calls exactly one of these on each listener per update or reset.
     */
    void onPress();

	void onRelease();

    void onHold();
}
