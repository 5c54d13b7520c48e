package se.belneza.gdtr.physics;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an object pool. Released objects are handed out again
 * before new ones are created.
 *
 */
abstract class ObjectPool {
    private final List pool = new ArrayList();

    public abstract Object create();

    /**
     * Release this object back to the pool. Once released, do not use the object
     * anymore.
     * @param object the object that can be reused
     */
    public void release(Object object) {
        // An object released twice is handed out twice.
        pool.add(object);
    }

    /**
     * Acquire an object from the pool, or create one if the pool is empty.
     * @return a pooled or new object
     */
	public Object acquire() {
		Object object = null;
		
		// Only the removal is locked. create() runs outside the lock.
		synchronized (this) {
		    if (pool.size() > 0) {
		        // Objects are handed out in the order they were released.
		        object = pool.remove(0);
		    }
		}

		if (object == null) {
			object = create();
		}

		return object;
	}
}
