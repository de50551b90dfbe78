/*
 * Menu or toolbar action that calls the owning frame's cbAbout when triggered; the command and
 * label go to BaseAction.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class AboutAction extends BaseAction
{

    AboutAction(MainFrame owner, String cmd, String label)
    {
        super(cmd, label);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.cbAbout();
    }

    private MainFrame owner;
}
