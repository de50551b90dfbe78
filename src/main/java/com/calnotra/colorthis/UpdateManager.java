/*
 * Runs update checks and downloads for the installed application. The constructor reads the
 * installed version file and, when there is one, builds a BootStrap from its download URLs.
 * startUpdateCheck then runs a PollTask, and startDownload runs a DownloadTask, on a cached thread
 * pool, each given this manager. dialog, latestVersion and status are package-visible and are not
 * set in this class. dialog must be assigned before startDownload, hideDialog or dismiss is
 * called, since all three hide it.
 */
package com.calnotra.colorthis;

import com.calnotra.bootstrap.BootStrap;
import com.calnotra.bootstrap.VersionFile;
import com.calnotra.colorthis.widgets.ProgressDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateManager
{
		
    /**
     * If installDir is null or readVersionFile returns null, bootStrap stays null and startUpdateCheck does
     * nothing.
     */
    public UpdateManager(MainController host, MainFrame frame, AppModel settings, String installDir)
    {
        this.host = host;
        this.frame = frame;
        this.settings = settings;
        // A cached pool starts threads on demand, so a poll and a download can run at the same
        // time.
        executor = Executors.newCachedThreadPool();
        progressDialog = new ProgressDialog(frame);
        if(installDir != null)
        {
            currentVersion = BootStrap.readVersionFile(installDir);
            if(currentVersion != null)
            {
                bootStrap = new BootStrap(currentVersion.getDownloadURLs());
            }
        }
    }

    public final void startUpdateCheck()
    {
        if(bootStrap == null)
        {
            return;
        } else
        {
            executor.execute(new PollTask(this));
            return;
        }
    }

    public final void startDownload()
    {
        dialog.setVisible(false);
        executor.execute(new DownloadTask(this));
    }

    public final void hideDialog()
    {
        dialog.setVisible(false);
    }

    public final void dismiss()
    {
        dialog.setVisible(false);
        // Besides hiding the dialog, this turns off polling in the settings, so the choice
        // outlasts the dialog.
        settings.setPollForUpdates(false);
    }

    static String[] newFeaturesSince(UpdateManager manager, VersionFile older, VersionFile newer)
    {
        return newer.getNewFeaturesSince(older);
    }

    static String[] bugFixesSince(UpdateManager manager, VersionFile older, VersionFile newer)
    {
        return newer.getBugFixesSince(older);
    }

    UpdateDialog dialog;
    VersionFile latestVersion;
    VersionFile currentVersion;
    BootStrap bootStrap;
    MainFrame frame;
    private AppModel settings;
    private ExecutorService executor;
    MainController host;
    UpdateStatus status;
    ProgressDialog progressDialog;
}
