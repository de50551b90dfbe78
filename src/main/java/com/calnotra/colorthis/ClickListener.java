/*
 * Hides the owner panel's hints on any mouse click.
 */
package com.calnotra.colorthis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickListener extends MouseAdapter {
    private MainPanel owner;

    ClickListener(MainPanel owner, MainFrame frame) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        owner.hideHints();
    }
}
