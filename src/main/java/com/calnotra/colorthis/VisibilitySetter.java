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
        renderer = baserenderer;
        visible = flag;
        EventQueueExecutor.get().execute(this);
    }

    public final void run()
    {
        renderer.progressDialog.setVisible(visible);
    }

    private boolean visible;
    private BaseRenderer renderer;
}
