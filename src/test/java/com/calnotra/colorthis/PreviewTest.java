package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JSlider;

import com.calnotra.colorthis.widgets.FadingProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreviewTest {
    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    static BufferedImage preview(MainController controller) {
        ImagePipeline pipeline = pipeline(controller);
        BufferedImage image = ((ImagePanel) pipeline.getSliderModel().getImageView()).getImage();
        return image == null ? null : copy(image);
    }

    static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                n += image.getRGB(x, y) == rgb ? 1 : 0;
        return n;
    }

    static boolean samePixels(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight())
            return false;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return false;
        return true;
    }

    @Test
    void previewIsAWhitePageWithOutlinesThatEachSliderChanges() throws Exception {
        MainController controller = start("");
        showPhoto(controller);
        waitFor("preview", () -> preview(controller) != null);
        FadingProgressBar bar = (FadingProgressBar) pipeline(controller).getSliderModel().getComponent();
        waitFor("progress faded out", () -> !bar.isVisible());
        BufferedImage first = preview(controller);
        int pixels = first.getWidth() * first.getHeight();
        assertTrue(count(first, 0xFFFFFFFF) > pixels / 2, "mostly white");
        assertTrue(count(first, 0xFF000000) > 0, "dark outlines");
        List<JSlider> sliders = onEdt(() -> Gui.sliders(controller.frame));
        assertTrue(onEdt(() -> sliders.get(0).isEnabled()));

        BufferedImage before = first;
        int[] moves = { 0, 255, 0 };
        for (int i = 0; i < 3; i++) {
            int index = i;
            onEdt(() -> {
                sliders.get(index).setValue(moves[index]);
                return null;
            });
            BufferedImage last = before;
            waitFor("slider " + i + " changes the preview", () -> !samePixels(last, preview(controller)));
            waitFor("render " + i + " done", () -> !bar.isVisible());
            before = preview(controller);
        }
    }
}
