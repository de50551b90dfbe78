package com.calnotra.colorthis;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class ToolMenu extends JMenu
{

    /**
     * The title is the localized text for key s; mainframe is not kept.
     */
    ToolMenu(MainFrame mainframe, String s)
    {
        super(Util.getMessage(s, new Object[0]));
    }

    final void addAction(BaseAction menuaction)
    {
        JMenuItem jmenuitem = new JMenuItem(menuaction);
        if(menuaction.getKeyStroke() != null)
            jmenuitem.setAccelerator(menuaction.getKeyStroke());
        // Items never show an icon, even when the action carries one.
        jmenuitem.setIcon(null);
        add(jmenuitem);
    }
}
