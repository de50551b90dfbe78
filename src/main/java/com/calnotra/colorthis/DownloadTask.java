/*
 * Downloads the update version stored in the shared UpdateManager, which PollTask fills in, and
 * reports back with a Selection. compute runs the download. finish hides the progress dialog that
 * compute showed, and asks the user to confirm the downloaded version when the result is non-null
 * and its isUsesDefault is true.
 */
package com.calnotra.colorthis;

import com.calnotra.bootstrap.DownloadException;
import com.calnotra.colorthis.widgets.BackgroundTask;

/**
 * Download task.
 */
final class DownloadTask extends BackgroundTask
{
    private UpdateManager updateManager;

    DownloadTask(UpdateManager updateManager)
    {
        this.updateManager = updateManager;
    }

    private Selection downloadUpdate()
    {
        // Shown before the download starts; finish hides it again.
        updateManager.progressDialog.setVisible(true);

        try
        {
            updateManager.bootStrap.download(updateManager.latestVersion);
        }
        catch (DownloadException e)
        {
            // A failed download still yields a Selection, carrying the exception message instead
            // of throwing.
            return new Selection(updateManager, e.getMessage());
        }

        return new Selection(updateManager);
    }

    @Override
    protected void finish(Object result, LocalizedException error, boolean cancelled)
    {
        Selection r = (Selection)result;

        updateManager.progressDialog.setVisible(false);
        if (r != null && r.isUsesDefault())
        {
            ConfirmChoice choice = updateManager.host.askConfirmation(
                Util.getMessage("updatem.versionDownloaded.title"),
                Util.getMessage("updatem.versionDownloaded.text")
            );
            switch (choice)
            {
                case YES:
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    protected Object compute()
    {
        return downloadUpdate();
    }
}
