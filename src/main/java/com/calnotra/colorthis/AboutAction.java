package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class AboutAction extends BaseAction
{

    AboutAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    /**
     * Delegates to the frame's cbAbout handler; no state is kept here.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.cbAbout();
    }

    private MainFrame owner;
}
