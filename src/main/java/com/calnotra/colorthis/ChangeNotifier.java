package com.calnotra.colorthis;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Delivers one ChangeEvent with source obj to each of the tracker's change listeners. Every
 * listener receives the same event object.
 */
final class ChangeNotifier
    implements Runnable
{

    ChangeNotifier(ProgressTracker progresstracker, Object obj)
    {
        owner = progresstracker;
        event = new ChangeEvent(obj);
    }

    public final void run()
    {
        ChangeListener changelistener;
        for(Iterator iterator = owner.changeListeners.iterator(); iterator.hasNext(); changelistener.stateChanged(event))
            changelistener = (ChangeListener)iterator.next();

    }

    private ChangeEvent event;
    private ProgressTracker owner;
}
