package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class HelpAction extends BaseAction
{

    HelpAction(MainFrame owner, String cmd, String label)
    {
        super(cmd, label);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Calls the frame's toggleHints; nothing else runs for this action.
        owner.toggleHints();
    }

    private MainFrame owner;
}
