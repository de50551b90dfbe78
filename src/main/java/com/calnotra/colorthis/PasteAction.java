package com.calnotra.colorthis;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class PasteAction extends BaseAction
{

    PasteAction(MainFrame owner, String cmd, String label, int key, int modifiers)
    {
        // The shortcut key is fixed to V; the modifiers are passed on.
        super(cmd, label, KeyEvent.VK_V, modifiers);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.pasteFromClipboard();
    }

    private MainFrame owner;
}
