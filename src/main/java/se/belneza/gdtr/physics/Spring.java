package se.belneza.gdtr.physics;

/**
 * A spring joining two bodies. Its length is the distance between the bodies
 * when the spring is created.
 * 
 * @see World
 * 
 */
public final class Spring {
	/**
	 * The two bodies joined by this spring.
	 */
    public Body[] nodes = new Body[2];
    /**
     * No setter exists, so every spring has stiffness 1.0.
     */
    private double stiffness = 1.0;
    private double length;
    private boolean fixed;
    
    /**
     * Springs made with this constructor start fixed.
     */
    public Spring(Body node0, Body node1) {
        this(node0, node1, true);
    }
    
    public Spring(Body node0, Body node1, boolean fixedAfterCreation) {
        nodes[0] = node0;
        nodes[1] = node1;

        // The length is the Euclidean distance between the bodies at construction. For bodies at
        // (0,0) and (3,4) it is 5.
        double rXDist = Math.abs(node1.position.x - node0.position.x);
        double rYDist = Math.abs(node1.position.y - node0.position.y);
        
        length = Math.sqrt((rXDist * rXDist) + (rYDist * rYDist));

        fixed = fixedAfterCreation;
    }
    
    /**
     * Get the length of this spring
     * @return the length of the spring 
     */
    public final double getLength() {
        return length;
    }
    
    /**
     * Get the stiffness factor of this spring
     * @return the stiffness
     */
    public final double getStiffness() {
        return stiffness;
    }
    
    /**
     * Mark the spring as fixed.
     */
    public final void fix() {
        fixed = true;
    }
    
    /**
     * @return {@code true} if fixed
     */
    public final boolean isFixed() {
        return fixed;
    }
}
