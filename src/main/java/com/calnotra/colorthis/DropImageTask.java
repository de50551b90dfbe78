package com.calnotra.colorthis;

import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Class DropImageTask loads image files for drag-and-drop files.
 *
 */
final class DropImageTask extends ImageLoader {

    /** The controller that owns this task. */
    private MainController owner;

    DropImageTask(MainController owner, URL url) {
        super(url);
        this.owner = owner;
    }

    /**
     * Hands loaded image over to image manager.
     *
     * @param image The image loaded.
     * @param error Error occurred if any.
     * @param canceled Indicates if the task has been canceled.
     */
    @Override
    protected final void handleImage(BufferedImage image, LocalizedException error, boolean canceled) {
        // Every branch clears the busy flag. The image is applied only when the task was neither
        // canceled nor failed.
        if (canceled) {
            owner.frame.setBusy(false);
        } else if (error != null) {
            ErrorDetailDialog.show("mwm.dropError.title", error, owner.frame, owner);
            owner.frame.setBusy(false);
        } else {
            owner.applyImage(image);
            owner.frame.setBusy(false);
        }
    }
}
