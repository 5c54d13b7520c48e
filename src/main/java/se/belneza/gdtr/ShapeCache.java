package se.belneza.gdtr;

import se.belneza.gdtr.physics.Vec2;

/**
 * Static store of vectors kept in two tables.
 *
 */
public final class ShapeCache {
    /**
     * Each table has four slots, so indices outside 0–3 throw ArrayIndexOutOfBoundsException.
     * Slots never written hold 0 or null.
     */
    private static int intCache[] = new int[4];
    private static Vec2 shapeCacheA[] = new Vec2[4];
    private static Vec2 shapeCacheB[] = new Vec2[4];
    
    /**
     * Returns an integer from the cache
     * @param index the integer to return
     * @return an integer
     */
    public static int getInt(int index) {
        return intCache[index];
    }

    /**
     * Get cached shape with given index.
     * @param table {@code true} for table A, {@code false} for table B
     * @param index the index of the shape
     */
    public static Vec2 getShape(boolean table, int index) {
        // Returns the stored reference, or null if nothing was put at this index.
        Vec2 shape;
        
        if (table) {
            shape = (shapeCacheA[index]);
        } else {
            shape = (shapeCacheB[index]);
        }
        
        return shape;
    }

    /**
     * Set a shape in the cache. There are two tables: A and B.
     * @param table {@code true} for table A, {@code false} for table B
     * @param index the index in the cache table specified
     */
    public static void putShape(boolean table, int index, Vec2 shape) {
        // Stores the reference itself, so later changes to the vector show through the cache.
        if (table) {
            shapeCacheA[index] = shape;
        } else {
            shapeCacheB[index] = shape;
        }
    }
}
