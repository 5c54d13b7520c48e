package se.belneza.gdtr.physics;

import java.io.Serializable;

import se.belneza.gdtr.Settings;

/**
 * A vector in 2D euclidean space. The instance methods modify the current
 * instance.
 * 
 * <br><br>
 * To scale a vector by 2, given by the direction (2,2), and then add another
 * vector (10,10), we write:
 * 
 * <pre>
 * Vec2 vector = new Vec2(2, 2);
 * Vec2 other = new Vec2(10, 10);
 * vector.scale(2);
 * vector.add(other);
 * </pre>
 * 
 * @see Body
 *
 */
public final class Vec2 implements Serializable {
	/**
	 * The x value in the coordinate system of this vector.
	 */
	public double x;
	
	/**
	 * The y value in the coordinate system of this vector.
	 */
	public double y;
	
	/**
	 * Create a new vector set to (0,0).
	 */
    public Vec2() {
        // Sets the vector to (0,0).
        this.y = 0;
        this.x = 0;        
    }
    
    /**
     * Constructs a new vector that goes from (0,0) to the point (x,y).
     * @param vx the x value or direction
     * @param vy the y value or direction
     */
    public Vec2(double vx, double vy) {
        x = vx;
        y = vy;
    }
    
    /**
     * Construct a copy of a given vector.
     * 
     * @param copy
     */
    public Vec2(Vec2 copy) {
        x = copy.x;
        y = copy.y;
    }
    
    /**
     * Set the x and y to 0.0.
     */
    public final void reset() {
    	x = 0.0f;
    	y = 0.0f;
    }
    
    public final void scale(double scalar) {
    	x *= scalar;
    	y *= scalar;
    }
    
    public final void subtract(Vec2 vector) {
    	x -= vector.x;
    	y -= vector.y;
    }
    
    public final double length() {
        // Example: (3,4) has length 5.
        return Math.sqrt((x * x) + (y * y));
   	}

    public final void divide(double divisor) {
        // A divisor of 0 gives infinite or NaN components.
        x /= divisor;
        y /= divisor;
    }    

    public final void add(Vec2 vector) {
        x += vector.x;
        y += vector.y;
    }
    
    /**
     * Normalize this vector by dividing it by its magnitude, and returns
     * it.
     * @return this vector with unit length
     */
    public final Vec2 normalize() {
        // (3,4) becomes (0.6,0.8). A zero vector becomes (NaN,NaN).
        double magnitude = length();
        this.x /= magnitude;
        this.y /= magnitude;
        return this;
    }
    
    /**
     * Returns the difference between two vectors {@code current} and 
     * {@code last}, given by <code>current - last</code>.
     * 
     * @see #subtractInto(Vec2, Vec2, Vec2)
     * @param current the first vector
     * @param last the vector to subtract
     * @return the difference between the vectors
     */
    public static Vec2 difference(Vec2 current, Vec2 last) {
        // Allocates a new vector. subtractInto writes into an existing one.
        Vec2 result = new Vec2();
        subtractInto(result, current, last);
        return result;
    }
    
    /**
     * Stores in the first argument the second argument multiplied by the
     * scalar.
     * @param scaledResult
     * @param byVector
     * @param byScalar
     */
    public static void scaleInto(Vec2 scaledResult, Vec2 byVector, 
        double byScalar) {
        // The result may be the same object as byVector, since each component is read before it is
        // written.
        scaledResult.x = byVector.x * byScalar;
        scaledResult.y = byVector.y * byScalar;
    }

    /**
     * Subtract {@code vec2} from {@code vec1} and store the result 
     * directly in the first argument.
     * 
     * @param outResult the result as a vector result of <code>vec1 - vec2</code>
     * @param vec1 the first argument
     * @param vec2 the second argument
     */
    public static void subtractInto(Vec2 outResult, Vec2 vec1, Vec2 vec2) {
        // outResult may be the same object as either input, since each component is read before it
        // is written.
        outResult.x = vec1.x - vec2.x;
        outResult.y = vec1.y - vec2.y;
    }
    
    /**
     * Return the dot product of the two vectors. 
     * <code>(vec1.x * vec2.x) + (vec1.y * vec2.y)</code>.
     * @param vec1
     * @param vec2
     * @return the dot product
     */
    public static double dot(Vec2 vec1, Vec2 vec2) {
        return (vec1.x * vec2.x) + (vec1.y * vec2.y);
    }

    /**
     * Rotates {@code vec} by -PI/2 radians and stores the result in
     * {@code outResult}.
     * 
     * @param outResult the resulting vector passed as an argument
     * @param vec the vector to rotate
     * @return {@code outResult}
     */
    public static Vec2 rotateQuarter(Vec2 outResult, Vec2 vec) {
        // cos(-π/2) is about 6.1e-17, not exactly 0, so results carry tiny errors. (1,0) gives
        // about (0,-1), and (0,1) gives about (1,0).
        double quarterTurn = -Math.PI / 2;
        double cosalpha = Math.cos(quarterTurn);
        double sinalpha = Math.sin(quarterTurn);
        
        outResult.x = (vec.x * cosalpha) - (vec.y * sinalpha);
        outResult.y = (vec.x * sinalpha) + (vec.y * cosalpha);
        
        return outResult;
    }

    /**
     * Distance between two points, using a pooled temporary vector.
     * @param vec1 the vector point measuring from
     * @param vec2 the vector point to measure to
     * @return the distance between the vectors
     */
	public static double distance(Vec2 vec1, Vec2 vec2) {
		// Settings.vectorPool must be set. A pooled vector may hold old values, but subtractInto
		// overwrites both components.
		Vec2 difference = (Vec2) Settings.vectorPool.acquire();
		
		subtractInto(difference, vec1, vec2);
		double distance = difference.length();
		Settings.vectorPool.release(difference);
		
		return distance;
	}
	
	@Override
	public final String toString() {
		// Example output: "(1.0, 2.5)".
		return "(" + x + ", " + y + ")";
	}
}
