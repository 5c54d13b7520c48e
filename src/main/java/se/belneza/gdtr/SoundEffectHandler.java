/*
 * Reports ball-start and crash events to analytics, passing the crash progress along. Goal events
 * are recorded only to block repeats.
 */
package se.belneza.gdtr;

import se.belneza.gdtr.analytics.Analytics;

public final class SoundEffectHandler implements GameEventListener {
    
    private int lastEvent = -1;

    @Override
    public final void onEvent(int eventType, int progress) {
        // Events: 2 ball started, 1 ball resting, 4 goal reached.
        if((eventType == 2
                || eventType == 1
                || eventType == 4)) {
            // Skips an event equal to the previous handled one, so a repeated start or crash is
            // reported once until another of the three types arrives.
            if(eventType != lastEvent) {
                
                lastEvent = eventType;
                switch(eventType) {
                case 1:
                    Analytics.trackCrash(progress);
                    break;
                case 4:
                    break;
                case 2:
                    Analytics.trackGameStart();
                    break;
                }
            }
        }
    }
}
