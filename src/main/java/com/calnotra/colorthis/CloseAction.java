/*
 * Routes a close request to its dialog's windowClosing with a null event, reusing the window-close
 * path.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
	private BaseDialog owner;

	CloseAction(BaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.windowClosing(null);
	}
}
