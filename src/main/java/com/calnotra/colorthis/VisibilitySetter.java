package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.EventQueueExecutor;

final class VisibilitySetter
    implements Runnable
{

    /**
     * The constructor queues the task itself, so creating an instance is enough to apply the
     * visibility.
     */
    VisibilitySetter(BaseRenderer baserenderer, boolean flag)
    {
        window = baserenderer;
        visible = flag;
        EventQueueExecutor.get().execute(this);
    }

    public final void run()
    {
        window.canvas.setVisible(visible);
    }

    private boolean visible;
    private BaseRenderer window;
}
