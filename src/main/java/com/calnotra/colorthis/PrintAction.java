package com.calnotra.colorthis;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class PrintAction extends BaseAction
{

    PrintAction(MainFrame owner, String cmd, String label, int key, int modifiers)
    {
        // The shortcut key is fixed to P; the modifiers are passed on.
        super(cmd, label, KeyEvent.VK_P, modifiers);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Runs the controller's print.
        owner.controller.print();
    }

    private MainFrame owner;
}
