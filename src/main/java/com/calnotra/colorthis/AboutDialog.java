/*
 * Shows an about box whose version text comes from four fields. Each setter stores its value and
 * rebuilds the whole content pane through refresh, so setters may be called in any order after
 * construction. The OK button, Enter through the default button, and closing the window all defer
 * to the license controller's close.
 */
package com.calnotra.colorthis;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLDocument;

public final class AboutDialog extends BaseDialog {
	private LicenseController listener;
	private JButton okButton;

	private int major;
	private int minor;
	private String suffix;
	private int build;

	public AboutDialog(Frame owner, LicenseController listener) {
		super(owner);

		this.listener = listener;

		major = 0;
		minor = 0;
		suffix = "";
		build = 0;

		okButton = new JButton(Util.getMessage("button.ok"));
		okButton.addActionListener(this);

		refresh();
	}

	public final void setMajor(int major) {
		this.major = major;
		refresh();
	}

	public final void setMinor(int minor) {
		this.minor = minor;
		refresh();
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
		refresh();
	}

	public final void setBuild(int buildnum) {
		build = buildnum;
		refresh();
	}

	private void refresh() {
		setTitle(Util.getMessage("aboutv.title"));
		JPanel panel = new JPanel(Util.createLayout("fill"));
		JPanel bodyPanel = new JPanel(Util.createLayout("fill, ins 0"));

		// With major 1, minor 2, suffix beta and build 345 this gives "1.2 beta (345)". An empty
		// suffix drops the space, giving "1.2 (345)". suffix must not be null.
		String version = String.format("%d.%d%s%s (%d)", major, minor, (suffix.length() > 0 ? " " : ""), suffix, build);
		JEditorPane pane = Util.createHtmlPane(String.format(Util.getMessage("aboutv.text"), version));
		pane.setEditable(false);
		pane.setOpaque(false);
		((HTMLDocument) pane.getDocument()).setBase(Util.getResourceBase());

		bodyPanel.add(pane, "wrap");

		panel.add(bodyPanel, "span 3, grow, wrap");
		panel.add(okButton, "tag ok");

		getRootPane().setContentPane(panel);
		getRootPane().setDefaultButton(okButton);
		okButton.requestFocusInWindow();
		pack();
		centerOnOwner();
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton)
			listener.close();
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		listener.close();
	}

}
