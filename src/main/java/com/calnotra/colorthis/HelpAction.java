package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class HelpAction extends BaseAction
{

    HelpAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Calls the frame's toggleHints; nothing else runs for this action.
        owner.toggleHints();
    }

    private MainFrame owner;
}
