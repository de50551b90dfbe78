/*
 * Base for modal dialogs attached to a frame. The constructor makes the dialog modal, turns off
 * automatic closing, registers the dialog as its own window listener and binds Escape to a
 * CloseAction. The action and window callbacks are empty, for subclasses to override.
 */
package com.calnotra.colorthis;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog extends JDialog
    implements ActionListener, WindowListener
{

    public BaseDialog(Frame frame)
    {
        super(frame, true);
        // The close button alone does nothing now; closing happens in a windowClosing override or
        // through the Escape action.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        owner = frame;
        JRootPane rootPane = getRootPane();
        // This input map catches Escape whichever child inside the dialog has focus.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        rootPane.getActionMap().put("cancel", new CloseAction(this));
    }

    public final void centerOnOwner()
    {
        // Offsets below zero are clamped, so a dialog bigger than its owner lines up with the
        // owner's top-left corner. Example: an owner 800 wide and a dialog 300 wide give x 250; a
        // dialog 900 wide gives -50, used as 0.
        int x = (owner.getWidth() - getWidth()) / 2;
        int y = (owner.getHeight() - getHeight()) / 2;
        // The owner must be showing on screen, or getLocationOnScreen throws.
        Point point = owner.getLocationOnScreen();
        setLocation(point.x + (x <= 0 ? 0 : x), point.y + (y <= 0 ? 0 : y));
    }

    protected static JLabel createHtmlLabel(String text)
    {
        if(text == null)
            return new JLabel();
        StringBuilder stringbuilder = new StringBuilder("<html><body>");
        stringbuilder.append(text);
        stringbuilder.append("</body></html");
        return new JLabel(stringbuilder.toString());
    }

    public void actionPerformed(ActionEvent actionevent)
    {
    }

    public void windowClosing(WindowEvent windowevent)
    {
    }

    public void windowActivated(WindowEvent windowevent)
    {
    }

    public void windowClosed(WindowEvent windowevent)
    {
    }

    public void windowDeactivated(WindowEvent windowevent)
    {
    }

    public void windowDeiconified(WindowEvent windowevent)
    {
    }

    public void windowIconified(WindowEvent windowevent)
    {
    }

    public void windowOpened(WindowEvent windowevent)
    {
    }

    protected Frame owner;













}
