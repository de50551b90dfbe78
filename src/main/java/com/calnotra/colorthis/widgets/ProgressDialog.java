/*
 * Dialog with a localized label above an indeterminate progress bar. Each time it is made visible,
 * its content panel is rebuilt, packed and centered on the owner, all inside a task passed to
 * EventQueueExecutor.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.BaseDialog;
import com.calnotra.colorthis.Util;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressDialog extends BaseDialog {
	
	JProgressBar progressBar = new JProgressBar();

	public ProgressDialog(Frame owner) {
		super(owner);
  	
        progressBar.setIndeterminate(true);
	}
	
	@Override
	public final void setVisible(final boolean visible) {
        // The dialog is shown or hidden through EventQueueExecutor rather than on the calling thread.
        EventQueueExecutor.get().execute(new Runnable() {
			
			@Override
			public void run() {
				if (visible) {
					setTitle(Util.getMessage("downloadProgress.title"));
			        JPanel p = new JPanel(Util.createLayout("fill, ins dialog"));
			        p.add(new JLabel(Util.getMessage("downloadProgress.label")), "wrap");
			        p.add(progressBar, "align center, wrap");
			        getRootPane().setContentPane(p);
	
			        pack();
			        centerOnOwner();
				}
				// Calls BaseDialog's setVisible; a plain setVisible here would re-enter this
				// override and queue another task.
				ProgressDialog.super.setVisible(visible);
			}
		});
	}
}
