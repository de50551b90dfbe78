/*
 * Shows a LocalizedException as a dialog with a summary, an expandable HTML detail report and, for
 * reported errors, a send button. The report HTML is built once in the constructor.
 * setVisible(true) rebuilds the content each time the dialog opens, with the detail pane hidden.
 * Button clicks arrive in actionPerformed, which either toggles the detail pane or posts the same
 * HTML through a ReportSender on a background thread. The constructor is private, so callers go
 * through show.
 */
package com.calnotra.colorthis;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog for a detailed view into an exception. It contains a summary of a problem,
 * a detailed report of all the context information, and sends an optional report to the
 * developer.
 */
public final class ErrorDetailDialog extends BaseDialog {

	private JButton okButton;
	private JButton showButton;
	private JButton sendButton;
	private LocalizedException errorInfo;

	private String dialogTitle;
	private JScrollPane detailScroll;

	/**
	 * Holds the HTML built in the constructor. It is both displayed in the detail pane and sent
	 * unchanged as the report body.
	 */
	private String detailHtml;
	/**
	 * Package-visible so that ThankYouNotifier can call showMessage on it after a report is
	 * accepted.
	 */
	MainController controller;

	/**
	 * @param title message key of the title of this dialog
	 * @param errorInfo the exception to show
	 * @param frame The frame of the parent window
	 * @param owner receives the confirmation once a report was sent
	 */
	private ErrorDetailDialog(String title, LocalizedException errorInfo, Frame frame, MainController owner) {
		super(frame);

        controller = owner;
		this.dialogTitle = Util.getMessage(title);
		this.errorInfo = errorInfo;

		okButton = new JButton(Util.getMessage("detailError.button.ok"));
		okButton.addActionListener(this);

		showButton = new JButton(Util.getMessage("detailError.button.show"));
		showButton.addActionListener(this);

		sendButton = new JButton(Util.getMessage("detailError.button.send"));
		sendButton.addActionListener(this);

		// Must come after errorInfo is assigned, because buildDetailHtml reads it.
		this.detailHtml = buildDetailHtml();
	}

	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			setTitle(dialogTitle);

			// The content pane is rebuilt on every show, so detailScroll is replaced and starts
			// hidden each time.
			JPanel content = new JPanel(Util.createLayout("fill"));
			JPanel messagePanel = new JPanel(Util.createLayout("fill, ins 0"));
			messagePanel.add(createHtmlLabel(errorInfo.getMessage()), "wrap");

			JEditorPane pane = Util.createHtmlPane(detailHtml);
			pane.setEditable(false);
			detailScroll = new JScrollPane(pane);
			detailScroll.setVisible(false);
			messagePanel.add(detailScroll, "hidemode 3,gaptop 10px,h 300px:400px:n,w 400px:n:800px, grow");

			content.add(messagePanel, "span 3, grow, wrap");

			content.add(showButton, "align left");
			// The send button appears only for reported errors. For those errors it is also the
			// default button, so Enter sends the report.
			if (errorInfo.isReported()) {
				content.add(sendButton, "align right");
			}
			content.add(okButton, "tag ok");

			getRootPane().setContentPane(content);

			JButton defaultButton = errorInfo.isReported() ? sendButton : okButton;
			getRootPane().setDefaultButton(defaultButton);
			defaultButton.requestFocusInWindow();

			// Moves the caret to the start so the report opens scrolled to the top.
			pane.setCaretPosition(0);

			pack();

			centerOnOwner();
		}

		super.setVisible(isVisible);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			setVisible(false);
		} else if (event.getSource() == showButton) {
			// detailScroll exists only after setVisible(true), which is the only time the show
			// button is on screen.
			if (detailScroll.isVisible()) {
				detailScroll.setVisible(false);
				showButton.setText(Util.getMessage("detailError.button.show"));
			} else {
				detailScroll.setVisible(true);
				showButton.setText(Util.getMessage("detailError.button.hide"));
			}
			// Packs again because hidemode 3 drops the hidden scroll pane from the layout, so the
			// dialog's size changes with each toggle.
			pack();
			centerOnOwner();
		} else if (event.getSource() == sendButton) {
			// The thread is a daemon so it cannot keep the JVM alive. The dialog hides at once
			// without waiting for the upload to finish.
			Thread t = new Thread(new ReportSender(this, detailHtml));
			t.setDaemon(true);
			t.start();
			setVisible(false);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		setVisible(false);
	}

	/**
	 * Builds up an html representation of context information
	 *
	 * @return the context information for this exception
	 */
	private String buildDetailHtml() {

		StringBuilder msg = new StringBuilder();

		msg.append("<html>");
		msg.append("<body>");

		// Context information is included only for reported errors: the version line and all
		// system properties.
		if (errorInfo.isReported()) {
			msg.append("<h2>");
			msg.append(Util.getMessage("detailError.info.header"));
			msg.append("</h2>");

			msg.append("Version = ").append(1).append('.');
			msg.append(4).append('.');
			msg.append(391);
			if ("".trim() != null && "".trim().length() > 0) {
				msg.append("   (").append("".trim()).append(")");
			}
			msg.append("<br>");

			// system properties
			appendSystemProperties(msg);

			msg.append("<p>");
		}

		if (errorInfo.hasDetails()) {
			msg.append("<h2>");
			msg.append(Util.getMessage("detailError.detail.header"));
			msg.append("</h2>");

			msg.append(errorInfo.getDetails());
		}

		msg.append("<h2>");
		msg.append(Util.getMessage("detailError.trace.header"));
		msg.append("</h2>");
		appendThrowable(msg, errorInfo);

		if (errorInfo.getCause() != null) {
			msg.append("<h2>");
			msg.append(Util.getMessage("detailError.org.header"));
			msg.append("</h2>");

			Throwable cause = errorInfo.getCause();
			// Walks the cause chain until getCause returns null, adding each cause in turn below
			// the top exception.
			while (cause != null) {
				appendThrowable(msg, cause);
				cause = cause.getCause();
			}
		}

		msg.append("</body></html>");
		return msg.toString();
	}

	/**
	 * Sorts the property names so the report lists them alphabetically, and reads each value again
	 * through System.getProperty.
	 */
	private static void appendSystemProperties(StringBuilder msg) {

		Properties props = System.getProperties();
		Enumeration<?> keys = props.propertyNames();
		ArrayList<String> keyList = new ArrayList<>();
		while (keys.hasMoreElements()) {
			keyList.add((String)keys.nextElement());
		}

		Collections.sort(keyList);
		for (String key : keyList) {
			msg.append(key).append(" = ").append(System.getProperty(key)).append("<br>");
		}
	}

	/**
	 * Writes the class name in bold, then the message if there is one, then one "at
	 * Class.method(File:line)" line per stack frame. A frame that lacks a file name or a positive
	 * line number shows "Unknown source" instead.
	 */
	private void appendThrowable(StringBuilder msg, Throwable throwable) {
		msg.append(String.format("<b>%s</b><br>", throwable.getClass().getName()));
		if (throwable.getMessage() != null) {
			msg.append("<b>").append(String.format("Message: %s", throwable.getMessage())).append("</b>");
			msg.append("<br>");
		}

		StackTraceElement[] elements = throwable.getStackTrace();
		for (StackTraceElement s : elements) {
			msg.append("at ");
			msg.append(s.getClassName()).append('.').append(s.getMethodName());
			msg.append("(");
			if (s.getFileName() != null && s.getLineNumber() > 0) {
				msg.append(s.getFileName()).append(":").append(s.getLineNumber());
			} else {
				msg.append("Unknown source");
			}
			msg.append(")");
			msg.append("\n<br>");
		}
		msg.append("</p>");
	}

    /**
     * Creates a new dialog for each error and opens it at once.
     */
    public static void show(String title, LocalizedException error, Frame frame, MainController owner) {
        ErrorDetailDialog dlg = new ErrorDetailDialog(title, error, frame, owner);
        dlg.setVisible(true);
    }
}
