package se.belneza.gdtr.physics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to hold bodies apart from springs in a world. The list of
 * bodies can be accessed by {@link #getBodies}. 
 * 
 * @see World
 *
 */
public final class BodyList {
    private final List bodies = new ArrayList();
    
    /**
     * Create a new empty body list
     */
    public BodyList() {
    }
    
    /**
     * Deep copy constructor
     * @param other the list to copy
     */
    public BodyList(BodyList other) {
    	// Each body is copied through the Body copy constructor.
    	for (Iterator iter = other.bodies.iterator(); iter.hasNext();) {
            Body body = (Body) iter.next();
            bodies.add(new Body(body));
        }
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public final List getBodies() {
        return bodies;
    }
    
    /**
     * Clears the list of all bodies and calls each body {@code release()} method.
     */
    public final void clear() {
        // Each body is released as it is removed. Any other reference to it then sees null
        // vectors.
        while (bodies.size() > 0) {
            ((Body)bodies.remove(0)).release();
        }
    }
}
