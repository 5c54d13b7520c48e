/*
 * Display modes for control buttons; ControlButton skips drawing only for INVISIBLE.
 */
package se.belneza.gdtr.input;

enum Visibility {
    VISIBLE,
    INVISIBLE,
    FADING_IN,
    FADING_OUT
}
