package com.calnotra.colorthis;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Delivers one ChangeEvent with the given source to each of the tracker's change listeners. Every
 * listener receives the same event object.
 */
final class ChangeNotifier
    implements Runnable
{

    ChangeNotifier(ProgressTracker owner, Object source)
    {
        this.owner = owner;
        event = new ChangeEvent(source);
    }

    public final void run()
    {
        for(Object listener : owner.changeListeners)
            ((ChangeListener)listener).stateChanged(event);
    }

    private ChangeEvent event;
    private ProgressTracker owner;
}
