/*
 * Producer that writes its current four-button reading into a ButtonState supplied by the caller.
 */
package se.belneza.gdtr.input;

public interface InputSource { void read(ButtonState state); }
