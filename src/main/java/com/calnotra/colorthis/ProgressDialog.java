/*
 * Shows a progress bar bound to a renderer's tracker, with a cancel button. Both that button and
 * closing the window ask the renderer to cancel its task; neither hides the dialog here.
 */
package com.calnotra.colorthis;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressDialog extends BaseDialog {
	private BaseRenderer controller;
	private JButton cancelButton;

	ProgressDialog(BaseRenderer controller, Frame owner, String title) {
		super(owner);

		setTitle(title);
		this.controller = controller;

		cancelButton = new JButton(Util.getMessage("outputProgress.button.cancel"));
		cancelButton.addActionListener(this);
	}

	@Override
	public final void setVisible(boolean visible) {
		if (visible) {
			JPanel panel = new JPanel(Util.createLayout("fill"));
			panel.add(new JProgressBar(controller.getTracker()), "al center, grow, wrap");
			panel.add(cancelButton, "tag ok");

			getRootPane().setContentPane(panel);
			pack();
			// Adds a 10% margin to the packed size: 200 by 80 becomes 220 by 88.
			setSize((int) (getWidth() * 1.1), (int) (getHeight() * 1.1));
			centerOnOwner();
		}

		super.setVisible(visible);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelButton)
			controller.cancelTask();
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		controller.cancelTask();
	}
}
