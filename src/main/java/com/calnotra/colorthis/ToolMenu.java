package com.calnotra.colorthis;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class ToolMenu extends JMenu
{

    /**
     * The title is the localized text for key; owner is not kept.
     */
    ToolMenu(MainFrame owner, String key)
    {
        super(Util.getMessage(key));
    }

    final void addAction(BaseAction action)
    {
        JMenuItem item = new JMenuItem(action);
        if(action.getKeyStroke() != null)
            item.setAccelerator(action.getKeyStroke());
        // Items never show an icon, even when the action carries one.
        item.setIcon(null);
        add(item);
    }
}
