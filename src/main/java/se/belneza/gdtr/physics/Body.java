package se.belneza.gdtr.physics;

/**
 * The state of a particle: its current and previous position, velocity,
 * force, radius, mass, rotation and surface parameters.
 * <br><br>
 * For dependencies on other bodies use the class {@code Spring}.
 *
 */
public final class Body {
    /**
     * The position of the body.
     */ 
    public Vec2 position;
    
    /**
     * Position of body in the previous iteration.
     */
    public Vec2 previousPosition;

    /**
     * The velocity of the body.
     * 
     * @see #force
     */
    public Vec2 velocity;
    
    /**
     * The direction and magnitude of the force.
     * 
     * @see #velocity 
     */
    public Vec2 force;
    /**
     * Each body gets its own temporary vector. It is not copied from the source body.
     */
    public Vec2 scratch;
    
    /**
     * The mass of the particle.
     */
    public double mass = 1.0;
    
    /**
     * The radius of the body.
     */
    public double radius = 25.0;
    
    public double restitution = 0.5;
    
    public double friction = 0.5;
    
    public double drag = 0.5;
    
    public double spin = 0.5;
    
    public double rollingFriction = 0.5;
    
    public double angle;
    public double angularVelocity;
    
    /**
     * The torque applied to this body.
     */
    public double torque;
    
    public Vec2 gravity = new Vec2();
    
    public boolean isStatic;
    
    public double maxSpeed;
    
    /**
     * This flag indicates if the body is enabled.
     */
    public boolean enabled = true;
    
    public boolean sleeping = false;
    
    /**
     * Create a body with given {@code radius} and {@code mass}.
     * 
     * @see Spring
     * @param bodyRadius the radius of the body
     * @param bodyMass the mass of the body
     */
    public Body(double bodyRadius, double bodyMass) {
        position = new Vec2(0, 0);
        previousPosition = new Vec2(0, 0);

        velocity = new Vec2(0, 0);
        force = new Vec2(0, 0);
        radius = bodyRadius;
        
        angle = 0;
        angularVelocity = 0;
        torque = 0;
        scratch = new Vec2();

        mass = bodyMass;
        // The default speed limit for a new body is 35.
        maxSpeed = 35;
    }

    /**
     * Copy a body. This can be used for storing a state of a body.
     * @param other the body to store the state of
     */
    Body(Body other) {
        // Every vector is copied, so the stored state does not change when the source body moves.
        position = new Vec2(other.position);
        previousPosition = new Vec2(other.previousPosition);
        
        velocity = new Vec2(other.velocity);
        force = new Vec2(other.force);
        
        radius = other.radius;
        angle = other.angle;
        angularVelocity = other.angularVelocity;
        torque = other.torque;
        mass = other.mass;
        gravity = new Vec2(other.gravity);

        maxSpeed = other.maxSpeed;

        restitution = other.restitution;
        friction = other.friction;
        drag = other.drag;
        spin = other.spin;
        rollingFriction = other.rollingFriction;
        scratch = new Vec2();
        enabled = other.enabled;
        isStatic = other.isStatic;
        sleeping = other.sleeping;
    }
    
    /**
     * Set the fields to null.
     */
    public final void release() {
        // After release, calls that use the vectors, such as setPosition, throw
        // NullPointerException.
        position = null;
        previousPosition = null;
        velocity = null;
        force = null;
        scratch = null;
        gravity = null;
    }
    
    /**
     * Set the current and previous position of the body.
     * @param x the x value
     * @param y the y value
     */
    public final void setPosition(double x, double y) {
        // Both positions are set to the same point, so their difference is zero after the move.
        this.previousPosition.x = this.position.x = x;
        this.previousPosition.y = this.position.y = y;
    }
}
