/*
 * Asks the bootstrap for the latest version and stores it, with a fresh UpdateStatus, in the
 * shared UpdateManager. When that status says an update is available, finish opens an UpdateDialog
 * listing new features and bug fixes between the current and latest versions. The latestVersion
 * set here is the one DownloadTask later downloads.
 */
package com.calnotra.colorthis;

import com.calnotra.bootstrap.PollException;
import com.calnotra.colorthis.widgets.BackgroundTask;

/**
 * Poll task.
 */
final class PollTask extends BackgroundTask
{
    private UpdateManager updateManager;

    PollTask(UpdateManager updateManager)
    {
        this.updateManager = updateManager;
    }

    private UpdateStatus checkVersion()
    {
        try
        {
            updateManager.latestVersion = updateManager.bootStrap.poll();
        }
        catch (PollException e)
        {
            // A failed poll falls back to the current version as latest, so the comparison below
            // compares the version with itself.
            updateManager.latestVersion = updateManager.currentVersion;
        }

        updateManager.status = new UpdateStatus(updateManager);
        if (updateManager.latestVersion.isNewerThan(updateManager.currentVersion))
            updateManager.status.setAvailable(true);
        updateManager.status.setCurrentVersion(updateManager.currentVersion);
        updateManager.status.setLatestVersion(updateManager.latestVersion);

        return updateManager.status;
    }

    @Override
    protected void finish(Object result, LocalizedException error, boolean cancelled)
    {
        UpdateStatus r = (UpdateStatus)result;
        // A null or not-available status ends here without any dialog.
        if (r == null || !r.getAvailable())
            return;

        updateManager.dialog = new UpdateDialog(updateManager, updateManager.frame);
        updateManager.dialog.setNewFeatures(UpdateManager.newFeaturesSince(updateManager, updateManager.currentVersion, updateManager.latestVersion));
        updateManager.dialog.setBugFixes(UpdateManager.bugFixesSince(updateManager, updateManager.currentVersion, updateManager.latestVersion));
        updateManager.dialog.setVisible(true);
    }

    @Override
    protected Object compute()
    {
        return checkVersion();
    }
}
