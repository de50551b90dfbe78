package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A background task used to load an image from file. Exception will be reported if any.
 *
 */
final class ImageLoadTask extends BackgroundTask {

    /** The file from which an image being loaded. */
    private File file;

    /** Indicates if error reporting is muted. */
    private boolean quiet;

    /** Reference to the MainController who owns this image loader. */
    private MainController owner;

    /**
     * Sole constructor. Creates a new task for loading an image.
     *
     * @param owner The MainController who owns this image loader.
     * @param file The file from which an image being loaded.
     * @param quiet If <code>true</code>, error reporting is muted.
     */
    ImageLoadTask(MainController owner, File file, boolean quiet) {
        super();
        this.owner = owner;
        this.file = file;
        this.quiet = quiet;
    }

    /**
     * Loads an image from a file.
     *
     * @return The image loaded from a file.
     */
    @Override
    protected final Object compute() throws LocalizedException {
        return loadImage();
    }

    private BufferedImage loadImage() throws LocalizedException {
        BufferedImage image = null;
        try {
            // ImageIO.read returns null without throwing when no installed reader can decode the
            // file. That is reported as the same error, and the file is not recorded.
            image = ImageIO.read(file);
            if (image == null)
                throw new LocalizedException("mwm.loadFailed.text", null);
            // Recorded only when reading gave an image.
            owner.recentFiles.add(file);
        } catch (IOException ex) {
            // The IOException is wrapped with a message key so it can be shown as a localized
            // error.
            throw new LocalizedException("mwm.loadFailed.text", ex);
        }
        return image;
    }

    /**
     * Shows the loaded image, or reports the error unless error reporting is muted.
     */
    @Override
    protected final void finish(Object value, LocalizedException error, boolean canceled) {
        BufferedImage image = (BufferedImage) value;
        LocalizedException ex = error;
        if (ex != null) {
            // quiet mutes only the dialog. A failed load never applies an image either way.
            if (!quiet) {
                ErrorDetailDialog.show("mwm.loadFailed.title", ex, owner.frame, owner);
            }
        } else if (image != null) {
            // The image is applied before the frame is updated from recentFiles.
            owner.applyImage(image);
            owner.frame.setRecentFiles(owner.recentFiles.getNames());
        }
    }
}
