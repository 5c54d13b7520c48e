/*
 * Game-facing input contract: per-frame update, access to recorded states, and reset.
 */
package se.belneza.gdtr.input;

import java.util.List;

/**
 * Control interface
 */

public interface Controller {
    public void update();
	public List getRecords();
    public void reset();
}
