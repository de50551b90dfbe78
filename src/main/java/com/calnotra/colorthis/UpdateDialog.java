package com.calnotra.colorthis;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class UpdateDialog describes the "new release" dialog that pops up when there is newer version available.
 *
 */
@SuppressWarnings({ "serial" })
public final class UpdateDialog extends BaseDialog {

    /** Reference to the UpdateManager who owns this dialog. */
    private UpdateManager listener;

    /** OK ("update now") button. */
    private JButton okButton;

    /** Remind me button. */
    private JButton remindButton;

    /** "Never check again" button. */
    private JButton dontCheckButton;

    /**
     * Sole constructor. Builds a new release dialog owned by the given frame.
     *
     * @param listener The UpdateManager that handles the button clicks.
     * @param owner The frame that owns this dialog.
     */
    public UpdateDialog(UpdateManager listener, Frame owner) {
        super(owner);
        this.listener = listener;
        this.owner = owner;

        okButton = new JButton(Util.getMessage("updatev.button.ok"));
        // All three buttons share this dialog as listener. actionPerformed tells them apart by
        // event source.
        okButton.addActionListener(this);
        remindButton = new JButton(Util.getMessage("updatev.button.remindMe"));
        remindButton.addActionListener(this);
        dontCheckButton = new JButton(Util.getMessage("updatev.button.dontCheck"));
        dontCheckButton.addActionListener(this);
    }

    /** New features list. */
    private String[] newFeatures;

    /**
     * Sets the new features list.
     *
     * @param newFeatures New features list.
     */
    public final void setNewFeatures(String[] newFeatures) {
        this.newFeatures = newFeatures;
    }

    /** Bug fixes list. */
    private String[] bugFixes;

    /**
     * Sets the bug fixes list.
     *
     * @param bugFixes Bug fixes list.
     */
    public final void setBugFixes(String[] bugFixes) {
        this.bugFixes = bugFixes;
    }

    @Override
    public final void setVisible(boolean visible) {
        // The content is rebuilt on every show, so notes set after construction are picked up.
        // setNewFeatures and setBugFixes must both have been called with non-null arrays first.
        if (visible) {
            super.setTitle(Util.getMessage("updatev.panel.title"));

            /* Create a panel. */
            JPanel panel = new JPanel(Util.createLayout("fill"));
            JPanel centerPanel = new JPanel(Util.createLayout("fill, ins 0"));
            centerPanel.add(createHtmlLabel(Util.getMessage("updatev.panel.newVersion")), "wrap");
            centerPanel.add(new JLabel(Util.getMessage("updatev.panel.downloadNow")), "wrap");

            JEditorPane editorPane = Util.createHtmlPane(buildReleaseNotes());
            editorPane.setEditable(false);
            editorPane.setBackground(Color.white);
            // The fixed 300px height keeps long release notes inside the scroll pane instead of
            // growing the dialog.
            centerPanel.add(new JScrollPane(editorPane),
                            "gaptop 10px,h 300px!, grow");
            // The span of 3 lets the notes cover the three button columns in the row below.
            panel.add(centerPanel, "span 3, grow, wrap");

            /* Add the buttons. */
            panel.add(dontCheckButton, "align left");
            panel.add(remindButton, "");
            panel.add(okButton, "");

            getRootPane().setContentPane(panel);
            // Enter triggers the OK button, which starts the download.
            getRootPane().setDefaultButton(okButton);
            okButton.requestFocusInWindow();

            super.pack();
            // Runs after pack and moves the caret to the start, so the notes open scrolled to the
            // top.
            editorPane.setCaretPosition(0);
            super.centerOnOwner();
        }

        // Hiding skips the rebuild and only delegates.
        super.setVisible(visible);
    }

    /**
     * Handles the click of buttons.
     *
     * @param event Contains the button being clicked.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            listener.startDownload();
        } else if (event.getSource() == remindButton) {
            listener.hideDialog();
        } else if (event.getSource() == dontCheckButton) {
            listener.dismiss();
        }
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        // Closing the window acts like "remind me", not like "never check again".
        listener.hideDialog();
    }

    /**
     * Returns an HTML string to display the release notes.
     *
     * @return an HTML string.
     */
    private String buildReleaseNotes() {
        StringBuilder htmlString = new StringBuilder();
        htmlString.append("<html>");
        htmlString.append("<body>");
        // An empty list omits its heading entirely. A null array throws NullPointerException here.
        if (newFeatures.length > 0) {
            htmlString.append("<h2>");
            htmlString.append(Util.getMessage("updatev.panel.newFeatures"));
            htmlString.append("</h2>");
            htmlString.append("<ul>");
            for (String newFeature : newFeatures) {
                htmlString.append("<li>").append(newFeature).append("</li>");
            }
            htmlString.append("</ul>");
        }

        if (bugFixes.length > 0) {
            htmlString.append("<h2>");
            htmlString.append(Util.getMessage("updatev.panel.bugFixes"));
            htmlString.append("</h2>");
            htmlString.append("<ul>");
            for (String bugFix : bugFixes) {
                htmlString.append("<li>").append(bugFix).append("</li>");
            }
            htmlString.append("</ul>");
        }

        htmlString.append("</body></html>");
        return htmlString.toString();
    }
}
