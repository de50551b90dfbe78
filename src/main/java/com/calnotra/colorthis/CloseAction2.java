package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

// Referenced classes of package com.calnotra.colorthis:
//            MenuAction2, MainFrame

final class CloseAction2 extends MenuAction2
{

    CloseAction2(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    /**
     * Opens the license view through the frame's controller.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.controller.showLicense();
    }

    private MainFrame owner;
}
