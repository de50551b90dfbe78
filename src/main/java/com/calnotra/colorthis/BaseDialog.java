package com.calnotra.colorthis;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog extends JDialog
    implements ActionListener, WindowListener
{

    /**
     * This is a modal dialog. Escape pressed anywhere in the focused window runs CloseAction. The
     * close button does nothing by itself, so subclasses act in windowClosing.
     */
    public BaseDialog(Frame frame)
    {
        super(frame, true);
        // 0 is DO_NOTHING_ON_CLOSE.
        setDefaultCloseOperation(0);
        addWindowListener(this);
        owner = frame;
        JRootPane jrootpane = getRootPane();
        // Input map 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, and key code 27 is Escape.
        jrootpane.getInputMap(1).put(KeyStroke.getKeyStroke(27, 0), "cancel");
        jrootpane.getActionMap().put("cancel", new CloseAction(this));
    }

    /**
     * The dialog must already be sized and the owner showing, because getLocationOnScreen throws
     * otherwise. Example: owner 800 wide and dialog 300 wide gives an x offset of 250. A dialog
     * larger than the owner is pinned to the owner's corner.
     */
    public final void centerOnOwner()
    {
        int i = owner.getWidth();
        int j = owner.getHeight();
        int k = getWidth();
        int l = getHeight();
        int i1 = (i - k) / 2;
        int j1 = (j - l) / 2;
        Point point = owner.getLocationOnScreen();
        setLocation(point.x + (i1 <= 0 ? 0 : i1), point.y + (j1 <= 0 ? 0 : j1));
    }

    /**
     * A null argument gives an empty label; other text is wrapped so Swing renders it as HTML.
     */
    protected static JLabel createHtmlLabel(String s)
    {
        if(s == null)
            return new JLabel();
        StringBuilder stringbuilder = new StringBuilder("<html><body>");
        stringbuilder.append(s);
        stringbuilder.append("</body></html");
        return new JLabel(stringbuilder.toString());
    }

    /**
     * These empty hooks let subclasses override only the events they use.
     */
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
