/*
 * Holds whether an update is available, plus the current and latest versions as display strings,
 * all set by PollTask.
 */
package com.calnotra.colorthis;

import com.calnotra.bootstrap.VersionFile;

final class UpdateStatus
{
    private boolean available;
    private String currentVersion;
    private String latestVersion;

    public UpdateStatus(UpdateManager updateManager) {}

    public void setCurrentVersion(VersionFile vf)
    {
        currentVersion = format(vf);
    }

    public void setLatestVersion(VersionFile vf)
    {
        latestVersion = format(vf);
    }

    /**
     * Joins the parts with dots: major 2, minor 1, build 5 and text "b" give "2.1.5.b".
     */
    private static String format(VersionFile vf)
    {
        return String.format("%d.%d.%d.%s",
            vf.getMajor(),
            vf.getMinor(),
            vf.getBuild(),
            vf.getText()
        );
    }

    public void setAvailable(boolean value)
    {
        available = value;
    }

    public boolean getAvailable()
    {
        return available;
    }
}
