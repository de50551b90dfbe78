/*
 * A menu action whose label is resolved by BaseAction; firing it only forwards to the owning
 * frame's controller.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

final class EnterCodeAction extends BaseAction
{

    EnterCodeAction(MainFrame owner, String cmd, String label)
    {
        super(cmd, label);
        this.owner = owner;
    }

    /**
     * Opens the license view through the frame's controller.
     */
    public final void actionPerformed(ActionEvent e)
    {
        owner.controller.showLicense();
    }

    private MainFrame owner;
}
