package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class BuyCodeAction extends BaseAction
{

    BuyCodeAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Calls the controller's openBuyPage; nothing else runs for this action.
        owner.controller.openBuyPage();
    }

    private MainFrame owner;
}
