package com.calnotra.colorthis;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class SaveAction extends BaseAction
{

    SaveAction(MainFrame owner, String cmd, String label, int key, int modifiers)
    {
        // The shortcut key is fixed to S; the modifiers are passed on.
        super(cmd, label, KeyEvent.VK_S, modifiers);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Opens the controller's save dialog.
        owner.controller.showSaveDialog();
    }

    private MainFrame owner;
}
