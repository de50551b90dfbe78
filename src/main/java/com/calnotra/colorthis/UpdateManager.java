package com.calnotra.colorthis;

import com.calnotra.bootstrap.BootStrap;
import com.calnotra.bootstrap.VersionFile;
import com.calnotra.colorthis.widgets.ProgressDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateManager
{
		
    /**
     * If s is null or readVersionFile returns null, bootStrap stays null and startUpdateCheck does
     * nothing.
     */
    public UpdateManager(MainController host, MainFrame mainframe, AppModel appmodel, String s)
    {
        this.host = host;
        frame = mainframe;
        settings = appmodel;
        executor = Executors.newCachedThreadPool();
        progressDialog = new ProgressDialog(mainframe);
        if(s != null)
        {
            currentVersion = BootStrap.readVersionFile(s);
            if(currentVersion != null)
            {
                bootStrap = new BootStrap(currentVersion.getDownloadURLs());
            }
        }
    }

    public final void startUpdateCheck()
    {
        // Without a bootstrap there are no download URLs to poll. Otherwise polling runs on the
        // cached pool, off the calling thread.
        if(bootStrap == null)
        {
            return;
        } else
        {
            executor.execute(new PollTask(this));
            return;
        }
    }

    /**
     * dialog must already be assigned. It is hidden before the download task is queued.
     */
    public final void startDownload()
    {
        dialog.setVisible(false);
        executor.execute(new DownloadTask(this));
    }

    public final void hideDialog()
    {
        dialog.setVisible(false);
    }

    /**
     * Besides hiding the dialog, this clears the poll-for-updates flag in the app model.
     */
    public final void dismiss()
    {
        dialog.setVisible(false);
        settings.setPollForUpdates(false);
    }

    /**
     * Both helpers read from the newer file relative to the older one; the manager argument is not
     * used.
     */
    static String[] newFeaturesSince(UpdateManager updatemanager, VersionFile versionfile, VersionFile versionfile1)
    {
        return versionfile1.getNewFeaturesSince(versionfile);
    }

    static String[] bugFixesSince(UpdateManager updatemanager, VersionFile versionfile, VersionFile versionfile1)
    {
        return versionfile1.getBugFixesSince(versionfile);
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
