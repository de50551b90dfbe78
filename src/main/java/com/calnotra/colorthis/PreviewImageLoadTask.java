package com.calnotra.colorthis;

import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Class PreviewImageLoadTask loads the preview image from a URL.
 *
 */
final class PreviewImageLoadTask extends ImageLoader {

    /** The controller that owns this task. */
    private MainController owner;

    PreviewImageLoadTask(MainController owner, URL url) {
        super(url);
        this.owner = owner;
    }

    /**
     * Stores the loaded image as the preview image; errors and cancellation are ignored.
     *
     * @param image The image loaded.
     * @param error Error occurred if any.
     * @param canceled Indicates if the task has been canceled.
     */
    @Override
    protected final void handleImage(BufferedImage image, LocalizedException error, boolean canceled) {
        // Canceled or failed loads leave the previous previewImage in place and show no error.
        if (canceled) {
            return;
        }
        if (error != null) {
            return;
        }
        owner.previewImage = image;
    }
}
