package com.calnotra.colorthis;

import javax.swing.JFrame;

final class DragErrorDisplay
    implements Runnable
{

    /**
     * Packaged as a Runnable so the dialog can be queued. The host is mainFrame's controller, and
     * the given frame is the parent.
     */
    DragErrorDisplay(MainFrame mainFrame, LocalizedException error, JFrame frame)
    {
        this.mainFrame = mainFrame;
        this.error = error;
        this.frame = frame;
    }

    public final void run()
    {
        ErrorDetailDialog.show("mwm.dragError.title", error, frame, mainFrame.controller);
    }

    private LocalizedException error;
    private JFrame frame;
    private MainFrame mainFrame;
}
