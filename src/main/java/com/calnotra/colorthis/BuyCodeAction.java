/*
 * Action that asks the owning frame's controller to open the buy page when triggered; the command
 * and label go to BaseAction.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class BuyCodeAction extends BaseAction
{

    BuyCodeAction(MainFrame owner, String cmd, String label)
    {
        super(cmd, label);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.controller.openBuyPage();
    }

    private MainFrame owner;
}
