package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

// Referenced classes of package com.calnotra.colorthis:
//            MenuAction2, MainFrame

final class AboutAction extends MenuAction2
{

    AboutAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    /**
     * Delegates to the frame's cbAbout handler; no state is kept here.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.cbAbout();
    }

    private MainFrame owner;
}
