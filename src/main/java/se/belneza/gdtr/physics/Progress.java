package se.belneza.gdtr.physics;

import java.io.Serializable;

/**
 * A level's recorded progress, passed along with the level to Play.
 */
public final class Progress implements Serializable {
}
