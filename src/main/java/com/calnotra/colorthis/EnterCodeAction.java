package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class EnterCodeAction extends BaseAction
{

    EnterCodeAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    /**
     * Opens the license view through the frame's controller.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.controller.showLicense();
    }

    private MainFrame owner;
}
