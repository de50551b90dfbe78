/*
 * Checks ColorEngine.apply on synthetic 60 by 40 images whose left and right halves are flat
 * grays, so the only edge is between columns 29 and 30. Each render writes into a fresh ARGB image
 * with a new ProgressTracker and fixed argument 5, varying only the two level arguments. Output
 * pixels are expected to be exactly white, gray or black, with ink only next to the edge on its
 * darker side. The tests also cover rendering in place and stopping on an interrupted thread.
 */
package com.calnotra.colorthis.algoengine;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CancellationException;

import com.calnotra.colorthis.ProgressTracker;

import org.junit.jupiter.api.Test;

class ColorEngineTest {
    private static final int WHITE = 0xFFFFFFFF, GRAY = 0xFF808080, BLACK = 0xFF000000;

    /**
     * Columns 0 to 29 get the left gray and columns 30 to 59 the right gray, on every row.
     */
    static BufferedImage image(int left, int right) {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(left, left, left));
        g.fillRect(0, 0, 30, 40);
        g.setColor(new Color(right, right, right));
        g.fillRect(30, 0, 30, 40);
        g.dispose();
        return image;
    }

    static BufferedImage render(BufferedImage source, int black, int gray) {
        BufferedImage destination = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        return new ColorEngine().apply(new ProgressTracker(), source, destination, 5, black, gray);
    }

    @Test
    void flatImageStaysWhite() {
        // A uniform image has no edge, so every pixel stays white.
        BufferedImage page = render(image(128, 128), 240, 200);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 60; x++)
                assertEquals(WHITE, page.getRGB(x, y));
    }

    @Test
    void edgeInksItsDarkSideOnly() {
        BufferedImage page = render(image(40, 220), 240, 200);
        // Column 29 is the dark side of the edge and is inked, column 30 on the light side is not.
        assertEquals(BLACK, page.getRGB(29, 20));
        assertEquals(WHITE, page.getRGB(30, 20));
        // Columns 2 and 57 lie far from the edge and stay white.
        assertEquals(WHITE, page.getRGB(2, 20));
        assertEquals(WHITE, page.getRGB(57, 20));
    }

    @Test
    void levelsSplitInkIntoGrayAndBlack() {
        // just left of the edge S is about 255 * 100 / 135, about 190: between the levels
        BufferedImage gray = render(image(100, 170), 240, 150);
        // Only the levels differ between these three renders of the same image, so each outcome
        // depends on them alone.
        assertEquals(GRAY, gray.getRGB(29, 20));
        BufferedImage black = render(image(100, 170), 240, 230);
        assertEquals(BLACK, black.getRGB(29, 20));
        BufferedImage less = render(image(100, 170), 150, 100);
        assertEquals(WHITE, less.getRGB(29, 20));
    }

    @Test
    void destinationMayBeTheSource() {
        BufferedImage source = image(40, 220);
        // Rendered from a separate copy, since the in-place call overwrites its source.
        BufferedImage expected = render(image(40, 220), 240, 200);
        new ColorEngine().apply(new ProgressTracker(), source, source, 5, 240, 200);
        for (int x = 0; x < 60; x++)
            assertEquals(expected.getRGB(x, 20), source.getRGB(x, 20));
    }

    @Test
    void interruptedRenderStops() {
        ProgressTracker tracker = new ProgressTracker();
        // The interrupt flag is set before apply, which must answer with a CancellationException.
        Thread.currentThread().interrupt();
        try {
            assertThrows(CancellationException.class,
                    () -> new ColorEngine().apply(tracker, image(40, 220), image(40, 220), 5, 240, 200));
        } finally {
            // Clears the flag so the interrupt cannot leak into later tests on the same thread.
            Thread.interrupted();
        }
        // The tracker value staying at zero shows no progress was recorded before stopping.
        assertEquals(0, tracker.getValue());
    }
}
