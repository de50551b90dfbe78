package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class PreferencesAction extends BaseAction
{

    PreferencesAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    /**
     * Delegates to the frame's cbPreferences handler; no state is kept here.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.cbPreferences();
    }

    private MainFrame owner;
}
