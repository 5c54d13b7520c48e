package se.belneza.gdtr.physics;

/**
 * This class implements an Object pool for 2D vectors. It implements the create 
 * method from the superclass.
 *
 */
public final class VectorPool extends ObjectPool {
    @Override
    public final Object create() {
        // Called only when the pool is empty. Reused vectors keep whatever values they last held.
        return new Vec2();
    }
}
