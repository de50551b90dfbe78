/*
 * Action that calls the owning frame's cbPreferences when triggered; the command and label are
 * passed to BaseAction unchanged.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class PreferencesAction extends BaseAction
{

    PreferencesAction(MainFrame owner, String cmd, String label)
    {
        super(cmd, label);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.cbPreferences();
    }

    private MainFrame owner;
}
