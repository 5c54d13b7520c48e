/*
 * Delivers level events to game event listeners on its own thread, which the constructor starts.
 * Producers call enqueue, and run waits on the queue array, takes the oldest event and calls every
 * listener while holding the session's eventLock. Listener registration therefore never overlaps
 * delivery. stop clears the running flag and wakes the thread.
 */
package se.belneza.gdtr;

import java.util.Iterator;

final class LevelEventDispatcher implements Runnable {

    /**
     * Fixed capacity of six events; each row holds the type, then the progress.
     */
    private int[][] queue = new int[6][2];
    private int queueSize = 0;
    private boolean running;
    final LevelSession session;

    public LevelEventDispatcher(LevelSession s) {
        session = s;
        running = true;
        final Thread t = new Thread(this, "GDTR LevelEventDispatcher");
        t.start();
    }

    public final void stop() {
        running = false;
        synchronized(queue) {
            queue.notify();
        }
    }
    
    public final void enqueue(int eventType, int progress) {
        synchronized(queue) {
            // When six events are already pending, the new one is dropped silently.
            if(queueSize < queue.length) {
                queue[queueSize][0] = eventType;
                queue[queueSize][1] = progress;
                queueSize++;
                queue.notify();
            }
        }
    }

    @Override
    public final void run() {
        int eventType, progress;
        GameEventListener listener;
        // After stop, the loop ends once the event being dispatched has been delivered, and events
        // still queued are not delivered.
        while(running) {
            // Get the next event.
            synchronized(queue) {
                while(queueSize == 0) {
                    // If we are no longer running, stop.
                    if(!running) return;
                    try {
                        // Interrupts are ignored; the queue size and the running flag are checked
                        // again after every wake-up.
                        queue.wait();
                    } catch(InterruptedException e){}
                }
                eventType = queue[0][0];
                progress = queue[0][1];
                // Shift queued events one down. The taken row goes to the freed slot, so no two
                // slots share a row.
                final int[] taken = queue[0];
                queueSize--;
                System.arraycopy(queue, 1, queue, 0, queueSize);
                queue[queueSize] = taken;
            }
            // Dispatch the event.
            synchronized (session.eventLock) {
                for (Iterator iter = session.eventListeners.iterator(); iter
                        .hasNext();) {
                    listener = (GameEventListener)iter.next();
                    listener.onEvent(eventType, progress);
                }
            }
        }
    }

}
