/*
 * Menu action that asks the frame's controller to show the open dialog, reaching it through the
 * frame's package-private field.
 */
package com.calnotra.colorthis;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class OpenAction extends BaseAction {
	private MainFrame frame;

	OpenAction(MainFrame owner, String cmd, String label, int key, int modifier) {
		super(cmd, label, KeyEvent.VK_O, modifier);
		frame = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.controller.showOpenDialog();
	}
}
