/*
 * Keeps recently used files newest first. They are loaded from and saved back to AppModel as
 * absolute paths and capped at the limit read once from settings.
 */
package com.calnotra.colorthis;

import java.io.File;
import java.util.ArrayList;

public final class RecentFiles
{
    private AppModel settings;
    private ArrayList files;
    private int maxSize;

    public RecentFiles(AppModel settings)
    {
        this.settings = settings;
        files = new ArrayList();
        maxSize = this.settings.getMaxRecentFiles();

        String[] recentFiles = this.settings.getRecentFiles();
        // Only the first maxSize saved paths are loaded; with 12 saved and a limit of 10, the last
        // two are dropped.
        for (int i = 0; i < recentFiles.length && i < maxSize; ++i)
            files.add(new File(recentFiles[i]));
    }

    public File getFile(int idx)
    {
        if (idx < 0 || idx > files.size()-1)
            return null;

        return (File) files.get(idx);
    }

    public String[] getNames()
    {
        String[] names = new String[files.size()];
        for (int i = 0; i < files.size(); ++i)
            names[i] = ((File)files.get(i)).getName();

        return names;
    }

    /**
     * A file already listed, by File.equals, moves to the front instead of appearing twice. The
     * entry pushed past maxSize is removed, and the new order is saved at once.
     */
    public void add(File file)
    {
        if (files.contains(file))
            files.remove(file);

        files.add(0, file);

        if (files.size() > maxSize)
            for (int i = maxSize; i < files.size(); ++i)
                files.remove(i);

        settings.setRecentFiles(getPaths());
    }

    public String[] getPaths()
    {
        String[] paths = new String[files.size()];
        for (int i = 0; i < files.size(); ++i)
            paths[i] = ((File)files.get(i)).getAbsolutePath();

        return paths;
    }
}
