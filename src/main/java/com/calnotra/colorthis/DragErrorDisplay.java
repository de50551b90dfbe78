package com.calnotra.colorthis;

import javax.swing.JFrame;

final class DragErrorDisplay
    implements Runnable
{

    /**
     * Packaged as a Runnable so the dialog can be queued. The host is mainframe's controller, and
     * the given frame is the parent.
     */
    DragErrorDisplay(MainFrame mainframe, LocalizedException localizedexception, JFrame jframe)
    {
        mainFrame = mainframe;
        error = localizedexception;
        frame = jframe;
    }

    public final void run()
    {
        ErrorDetailDialog.show("mwm.dragError.title", error, frame, mainFrame.controller);
    }

    private LocalizedException error;
    private JFrame frame;
    private MainFrame mainFrame;
}
