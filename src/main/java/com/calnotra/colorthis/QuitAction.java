package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class QuitAction extends BaseAction
{

    QuitAction(MainFrame mainframe, String s, String s1, int i, int j)
    {
        // The third argument is always 81, whatever i is; j is passed on unchanged.
        super(s, s1, 81, j);
        owner = mainframe;
    }

    /**
     * Delegates to the frame's cbQuit.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.cbQuit();
    }

    private MainFrame owner;
}
