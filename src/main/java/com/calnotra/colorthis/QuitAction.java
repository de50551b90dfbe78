package com.calnotra.colorthis;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class QuitAction extends BaseAction
{

    QuitAction(MainFrame owner, String cmd, String label, int key, int modifiers)
    {
        // The shortcut key is fixed to Q; the modifiers are passed on.
        super(cmd, label, KeyEvent.VK_Q, modifiers);
        this.owner = owner;
    }

    /**
     * Delegates to the frame's cbQuit.
     */
    public final void actionPerformed(ActionEvent e)
    {
        owner.cbQuit();
    }

    private MainFrame owner;
}
