/*
 * Shows or hides the renderer's progress dialog on the event queue; the constructor schedules
 * itself, so creating an instance is enough to apply the change.
 */
package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.EventQueueExecutor;

final class VisibilitySetter
    implements Runnable
{

    VisibilitySetter(BaseRenderer renderer, boolean visible)
    {
        this.renderer = renderer;
        this.visible = visible;
        EventQueueExecutor.get().execute(this);
    }

    public final void run()
    {
        renderer.progressDialog.setVisible(visible);
    }

    private boolean visible;
    private BaseRenderer renderer;
}
