/*
 * Shows either a thank-you view or a license entry form in one dialog, rebuilding the content pane
 * each time showResult or showError is called. The text fields and buttons are created once and
 * reused by every rebuild, so typed text survives an error redraw. All buttons report to
 * actionPerformed, which hands OK, Cancel and Buy to the LicenseChecker and fills a field from the
 * clipboard for the paste buttons; closing the window counts as Cancel.
 */
package com.calnotra.colorthis;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class LicenseDialog extends BaseDialog
{
    private LicenseChecker checker;
    private JTextField nameField;
    private JTextField emailField;
    private JTextField codeField;
    private JButton okButton;
    private JButton cancelButton;
    private JButton buyButton;
    private JButton pasteNameButton;
    private JButton pasteEmailButton;
    private JButton pasteCodeButton;

    /**
     * Each button registers this dialog as its listener, so every click ends up in
     * actionPerformed, where the buttons are told apart by event source.
     */
    public LicenseDialog(Frame host, LicenseChecker checker)
    {
        super(host);

        this.checker = checker;
        this.nameField = new JTextField();
        this.emailField = new JTextField();
        this.codeField = new JTextField();

        pasteNameButton = new JButton(Util.getMessage("licensev.button.pasteName"));
        pasteNameButton.addActionListener(this);

        pasteCodeButton = new JButton(Util.getMessage("licensev.button.pasteCode"));
        pasteCodeButton.addActionListener(this);

        pasteEmailButton = new JButton(Util.getMessage("licensev.button.pasteEmail"));
        pasteEmailButton.addActionListener(this);

        okButton = new JButton(Util.getMessage("button.ok"));
        okButton.addActionListener(this);

        cancelButton = new JButton(Util.getMessage("button.cancel"));
        cancelButton.addActionListener(this);

        buyButton = new JButton(Util.getMessage("licensev.button.buyNow"));
        buyButton.addActionListener(this);

        setResizable(false);
    }

    /**
     * The thank-you view has only the OK button; pressing it calls activate, which, as the checker
     * is already licensed, just hides the dialog.
     */
    public void showResult(boolean licensed)
    {
        if (licensed)
        {
            setTitle(Util.getMessage("licensev.thanks.title"));

            JPanel rootPanel = new JPanel(Util.createLayout("fill"));
            JPanel labelsPanel = new JPanel(Util.createLayout("fill, ins 0"));

            // The thanks text is HTML, shown in a transparent read-only pane so it looks like a
            // label.
            JEditorPane thanksLabel = Util.createHtmlPane(
                Util.getMessage("licensev.thanks.text")
            );
            thanksLabel.setOpaque(false);
            thanksLabel.setEditable(false);
            labelsPanel.add(thanksLabel, "wrap");

            rootPanel.add(labelsPanel, "span 3, grow, wrap");
            rootPanel.add(okButton, "tag ok");

            getRootPane().setContentPane(rootPanel);
            getRootPane().setDefaultButton(okButton);
            okButton.requestFocusInWindow();

            pack();
            centerOnOwner();
        }
        else
            buildForm(null);
    }

    public void showError(String message)
    {
        buildForm(message);
    }

    /**
     * A null error gives the plain form; a message adds a red line above the fields. Each row
     * holds a label, a field and a paste button and ends with wrap, and OK is the default button,
     * so Enter submits.
     */
    private void buildForm(String error)
    {
        setTitle(Util.getMessage("licensev.enter.title"));

        JPanel rootPanel = new JPanel(Util.createLayout("fill"));
        JPanel labelsPanel = new JPanel(Util.createLayout("fill, ins 0"));
        labelsPanel.add(new JLabel(Util.getMessage("licensev.enter.label1")), "span 3, wrap");
        labelsPanel.add(new JLabel(Util.getMessage("licensev.enter.label2")), "span 3, wrap");

        if (error != null)
        {
            JLabel errorLabel = new JLabel(error);
            errorLabel.setForeground(Color.RED);
            labelsPanel.add(errorLabel, "span 3, wrap");
        }

        labelsPanel.add(new JLabel(Util.getMessage("licensev.enter.name")), "align label");
        labelsPanel.add(nameField, "w 100px, growx");
        labelsPanel.add(pasteNameButton, "growx 5, wrap");
        labelsPanel.add(new JLabel(Util.getMessage("licensev.enter.email")), "align label");
        labelsPanel.add(emailField, "growx");
        labelsPanel.add(pasteEmailButton, "growx 5, wrap");
        labelsPanel.add(new JLabel(Util.getMessage("licensev.enter.code")), "align label");
        labelsPanel.add(codeField, "growx");
        labelsPanel.add(pasteCodeButton, "growx 5, wrap");

        rootPanel.add(labelsPanel, "span 3, grow, wrap");
        rootPanel.add(buyButton, "align left");
        rootPanel.add(okButton, "tag ok");
        rootPanel.add(cancelButton, "tag cancel");

        getRootPane().setContentPane(rootPanel);
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocusInWindow();

        // Packing and recentering after each rebuild let the dialog fit whichever view, with or
        // without the error line, it now holds.
        pack();
        centerOnOwner();
    }

    /**
     * Called by LicenseChecker.show to prefill the stored name; setCode below does the same for
     * the code.
     */
    public void setLicenseName(String value)
    {
        nameField.setText(value);
    }

    public void setCode(String value)
    {
        codeField.setText(value);
    }

    /**
     * Field text goes to activate untrimmed; activate trims it before checking.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
            checker.activate(nameField.getText(), emailField.getText(), codeField.getText());
        else if (e.getSource() == cancelButton)
            checker.onCancel();
        else if (e.getSource() == buyButton)
            checker.onBuy();
        else if (e.getSource() == pasteNameButton)
            pasteInto(nameField);
        else if (e.getSource() == pasteEmailButton)
            pasteInto(emailField);
        else if (e.getSource() == pasteCodeButton)
            pasteInto(codeField);
    }

    /**
     * Replaces the whole field with the clipboard text. If the clipboard is empty, holds no plain
     * text or cannot be read, the field is left as it was.
     */
    private static void pasteInto(JTextField dest)
    {
        String data = null;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferData = clipboard.getContents(null);

        if (transferData == null)
            return;

        if (!transferData.isDataFlavorSupported(DataFlavor.stringFlavor))
            return;

        try
        {
            data = (String)transferData.getTransferData(DataFlavor.stringFlavor);
        }
        catch (UnsupportedFlavorException e)
        {
            return;
        }
        catch (IOException e)
        {
            return;
        }

        dest.setText(data);
    }

    /**
     * Closing the window goes through onCancel, so the checker still hides the dialog and runs its
     * recorded action.
     */
    @Override
    public void windowClosing(WindowEvent e)
    {
        checker.onCancel();
    }
}
