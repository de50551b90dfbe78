package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class PrintAction extends BaseAction
{

    PrintAction(MainFrame mainframe, String s, String s1, int i, int j)
    {
        // The third argument is always 80, whatever i is; j is passed on unchanged.
        super(s, s1, 80, j);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Runs the controller's print.
        owner.controller.print();
    }

    private MainFrame owner;
}
