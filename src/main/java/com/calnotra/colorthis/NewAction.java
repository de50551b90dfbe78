package com.calnotra.colorthis;

import java.awt.event.ActionEvent;

// Referenced classes of package com.calnotra.colorthis:
//            MenuAction2, MainFrame

final class NewAction extends MenuAction2
{

    NewAction(MainFrame mainframe, String s, String s1)
    {
        super(s, s1);
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Calls the frame's stopProgress; nothing else runs for this action.
        owner.stopProgress();
    }

    private MainFrame owner;
}
