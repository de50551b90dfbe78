/*
 * Wraps an AWT file dialog opened in load or save mode at a start folder with an extension filter,
 * and reports the choice to the controller.
 */
package com.calnotra.colorthis;

import java.awt.FileDialog;

import javax.swing.JFrame;

public final class FileChooser {
	private FileDialog dialog;

	private MainController listener;

	private FileChooser(int mode, JFrame owner, MainController listener, String folder, String[] filter) {
		this.listener = listener;
		dialog = new FileDialog(owner);
		dialog.setMode(mode);
		dialog.setDirectory(folder);
		dialog.setFilenameFilter(new ExtensionFilter(this, filter));
	}

	public final void show() {
		// The AWT file dialog is modal, so this blocks until the user picks or cancels. On cancel
		// the file passed on is null.
		dialog.setVisible(true);
		listener.onFileChosen(this, dialog.getDirectory(), dialog.getFile());
		dialog.dispose();
	}

	public static FileChooser openDialog(JFrame owner, MainController listener, String folder, String[] filter) {
		return new FileChooser(FileDialog.LOAD, owner, listener, folder, filter);
	}

	public static FileChooser saveDialog(JFrame owner, MainController listener, String folder, String[] filter) {
		return new FileChooser(FileDialog.SAVE, owner, listener, folder, filter);
	}
}
