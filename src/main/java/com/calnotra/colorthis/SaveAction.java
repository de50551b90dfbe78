package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class SaveAction extends BaseAction
{

    SaveAction(MainFrame mainframe, String s, String s1, int i, int j)
    {
        // The third argument is always 83, whatever i is; j is passed on unchanged.
        super(s, s1, 83, j);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Opens the controller's save dialog.
        owner.controller.showSaveDialog();
    }

    private MainFrame owner;
}
