/*
 * Tests the preview rendering and its progress bar. preview copies the panel's current image into
 * ARGB, and count and samePixels compare those copies by getRGB. The first test checks that the
 * photo's preview is mostly white with black outlines, that the three sliders start at 60, 240 and
 * 200, and that moving each slider changes the pixels. Between moves it waits for the bar to fade
 * out, so each comparison is made against a finished render. Other tests check that the bar paints
 * its whole new width and leaves the caller's Graphics drawing opaque, and that image scaling and
 * loading behave.
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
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
        // A copy is returned so that a later render can't alter an image the test is still
        // comparing; null means no preview exists yet.
        return image == null ? null : copy(image);
    }

    static BufferedImage copy(BufferedImage image) {
        // drawImage converts whatever type the panel holds into ARGB pixels.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    static int count(BufferedImage image, int rgb) {
        int n = 0;
        // Counts pixels whose ARGB value matches exactly, alpha included.
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                n += image.getRGB(x, y) == rgb ? 1 : 0;
        return n;
    }

    static boolean samePixels(BufferedImage a, BufferedImage b) {
        // Images of different sizes count as different.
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
        // Opaque white, 0xFFFFFFFF, must cover more than half the pixels.
        assertTrue(count(first, 0xFFFFFFFF) > pixels / 2, "mostly white");
        assertTrue(count(first, 0xFF000000) > 0, "dark outlines");
        List<JSlider> sliders = onEdt(() -> Gui.sliders(controller.frame));
        assertTrue(onEdt(() -> sliders.get(0).isEnabled()));
        assertEquals(List.of(60, 240, 200), onEdt(() -> List.of(sliders.get(0).getValue(), sliders.get(1).getValue(),
                sliders.get(2).getValue())), "sliders start at their initial values");

        BufferedImage before = first;
        // The targets 0, 255 and 0 differ from the start values 60, 240 and 200, so each move
        // changes a setting.
        int[] moves = { 0, 255, 0 };
        for (int i = 0; i < 3; i++) {
            // A copy of the loop index that the lambda can capture.
            int index = i;
            onEdt(() -> {
                sliders.get(index).setValue(moves[index]);
                return null;
            });
            BufferedImage last = before;
            // First the pixels must differ from the last finished render, then the bar must hide
            // before the new render becomes the baseline.
            waitFor("slider " + i + " changes the preview", () -> !samePixels(last, preview(controller)));
            waitFor("render " + i + " done", () -> !bar.isVisible());
            before = preview(controller);
        }
    }

    @Test
    void progressBarPaintsItsWholeSizeAndLeavesTheCallersGraphicsUsable() throws Exception {
        MainController controller = start("");
        FadingProgressBar bar = (FadingProgressBar) pipeline(controller).getSliderModel().getComponent();
        onEdt(() -> {
            bar.fadeIn();
            return null;
        });
        waitFor("faded in", () -> bar.getAlpha() > 0.99f);
        BufferedImage page = onEdt(() -> {
            // Painting at a width of 60 before resizing to 1000 checks that the bar doesn't keep
            // its earlier size.
            bar.setSize(60, 10);
            bar.paint(new BufferedImage(60, 10, BufferedImage.TYPE_INT_ARGB).getGraphics());
            bar.setSize(1000, 10);
            BufferedImage image = new BufferedImage(1010, 10, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            bar.paint(g);
            g.setColor(Color.RED);
            g.fillRect(1000, 0, 10, 10);
            return image;
        });
        // x = 990 lies well past the first width of 60, so a non-zero alpha there shows the bar
        // used its new size.
        assertNotEquals(0, page.getRGB(990, 5) >>> 24, "painted past its earlier width");
        // The red fill drawn after the bar must come out fully opaque as 0xFFFF0000, so any
        // transparency the bar used did not stay on g.
        assertEquals(0xFFFF0000, page.getRGB(1005, 5), "the caller's graphics still draws opaque");
    }

    @Test
    void smallImagesScaleUpAndAMissingImageLoadsAsNone() throws Exception {
        // Scaling 16 by 8 up to 64 by 48 must finish within 10 seconds; a preemptive timeout
        // abandons the call if it hangs.
        BufferedImage grown = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> Util.scaleImage(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), 64, 48));
        assertEquals(64, grown.getWidth());
        assertEquals(48, grown.getHeight());
        // A URL for a file that doesn't exist must load as null rather than throw.
        assertNull(Util.loadImage(new File("missing.png").toURI().toURL(), 32, 32));
    }
}
