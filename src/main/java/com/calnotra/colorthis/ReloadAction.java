package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

// Referenced classes of package com.calnotra.colorthis:
//            MenuAction2, MainFrame

final class ReloadAction extends MenuAction2
{

    ReloadAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Calls the controller's openBuyPage; nothing else runs for this action.
        owner.controller.openBuyPage();
    }

    private MainFrame owner;
}
