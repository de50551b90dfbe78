package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.EventQueueExecutor;
import com.calnotra.colorthis.widgets.FadingProgressBar;

/**
 * Fades every FadingProgressBar listener of the tracker in or out on the background executor.
 */
final class LifecycleDispatcher
    implements Runnable
{
    private Phase state = null;

    LifecycleDispatcher(ProgressTracker listenerSource)
    {
        this.listenerSource = listenerSource;
        state = Phase.NONE;
    }

    final synchronized void start()
    {
        // The phase is set before queueing so run sees the requested one.
        state = Phase.START;
        EventQueueExecutor.get().execute(this);
    }

    final synchronized void stop()
    {
        state = Phase.STOP;
        EventQueueExecutor.get().execute(this);
    }

    public final void run()
    {
        // Taken and reset first, together, so that a start or stop arriving while the fades run is
        // kept for its own run, and a later run without start or stop does nothing.
        Phase phase;
        synchronized(this)
        {
            phase = state;
            state = Phase.NONE;
        }
        for(FadingProgressBar bar : (Iterable<FadingProgressBar>)listenerSource.getListeners())
        {
            if(phase == Phase.START)
            {
                bar.fadeIn();
                continue;
            }
            if(phase == Phase.STOP)
                bar.fadeOut();
        }
    }

    private ProgressTracker listenerSource;
}
