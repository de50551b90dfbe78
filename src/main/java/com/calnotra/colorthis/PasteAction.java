package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class PasteAction extends BaseAction
{

    PasteAction(MainFrame mainframe, String s, String s1, int i, int j)
    {
        // The third argument is always 86; i is not used.
        super(s, s1, 86, j);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.pasteFromClipboard();
    }

    private MainFrame owner;
}
