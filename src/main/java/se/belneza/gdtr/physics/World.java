package se.belneza.gdtr.physics;

import java.util.ArrayList;
import java.util.List;

/**
 * A world containing a set of bodies and a set of springs.
 * 
 * @see Body
 * @see BodyList
 * @see Spring
 *
 */
public class World {
    /**
     * Bodies live in a BodyList and springs in a plain list.
     */
    private BodyList bodies = new BodyList();
    private List springs = new ArrayList();
    
	/**
	 * Add a spring to the world.
	 *  
	 * @param spring the spring to add
	 */
	public final void addSpring(Spring spring) {
        springs.add(spring);
    }
    
	/**
	 * Remove a spring from the world.
	 * @param spring
	 */
    public final void removeSpring(Spring spring) {
        // Spring does not override equals, so this removes the first entry that is this same
        // object.
        springs.remove(spring);
    }

    /**
     * Add a body to the world.
     * @param body
     */
    public final void addBody(Body body) {
        bodies.getBodies().add(body);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onReset() {
    }

    /**
     * Get the list of springs associated with this world object.
     * @return the springs
     */
    public final List getSprings() {
        // Returns the live list, so changes made through it change the world.
        return springs;
    }
    
    /**
     * Get the list of bodies associated with this world object.
     * @return the bodies 
     */
    public final BodyList getBodies() {
        return bodies;
    }

    /**
     * Get the maximum X value of this world by iterating through all bodies 
     * check their extreme points.
     * @return the maximum x value of all bodies in this world
     */
	public final double getMaxX() {
        // A world with no bodies returns negative infinity.
        double maxX = Double.NEGATIVE_INFINITY;
        List bodies = this.bodies.getBodies();

        for (int i = 0, size = bodies.size(); i < size; i++) {
            Body body = (Body) bodies.get(i);
            // A body's right edge is its x position plus its radius.
            maxX = (body.position.x + body.radius) > maxX ? body.position.x + body.radius
                : maxX;
        }

        return maxX;
    }
    
    /**
     * Detaches all springs and releases all bodies.
     */
    public final void dispose() {
        // The null checks make a second dispose a no-op. After dispose, the getters return null
        // and addSpring and addBody throw.
        if (springs != null) {
            while (springs.size() > 0) {
                Spring spring = (Spring) springs.remove(0);
                spring.nodes[0] = null;
                spring.nodes[1] = null;
            }
            
            springs = null;
        }

        if (bodies != null) {
            bodies.clear();
            bodies = null;
        }
    }
}
