/*
 * Callbacks that InputHub.dispatch chooses among, using the combined up and down flags.
 */
package se.belneza.gdtr.input;

public interface ButtonSource {
    void onStart();

    void onStop();

    void onTick();
}
