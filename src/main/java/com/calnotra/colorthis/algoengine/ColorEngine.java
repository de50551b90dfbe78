package com.calnotra.colorthis.algoengine;

import com.calnotra.colorthis.ProgressIndicator;

import java.awt.image.BufferedImage;

/**
 * Turns a photo into a colouring page. Each pixel's luminance is divided by the luminance blurred
 * over the radius: flat areas come out white and the dark side of every edge darker. The result
 * is cut into white, gray and black by the two levels.
 */
public final class ColorEngine {
	private static final int WHITE = 0xFFFFFFFF;
	private static final int GRAY = 0xFF808080;
	private static final int BLACK = 0xFF000000;

	/**
	 * Writes the page into destination, which may be the source itself. Every row of both passes
	 * reports progress, so an interrupted render stops with a CancellationException.
	 */
	public BufferedImage apply(ProgressIndicator progress, BufferedImage source, BufferedImage destination,
			float radius, int blackLevel, int grayLevel) {
		int width = source.getWidth();
		int height = source.getHeight();
		int r = Math.max(1, Math.round(radius));
		int[] luminance = new int[width * height];
		// horizontal box sums, by running sums so the cost does not grow with the radius
		int[] rowSums = new int[width * height];
		int[] rgb = new int[width];
		int[] prefix = new int[width + 1];

		progress.resetCounter();
		progress.setMax(2 * height);

		progress.newProgressReport();
		for (int y = 0; y < height; y++) {
			source.getRGB(0, y, width, 1, rgb, 0, width);
			for (int x = 0; x < width; x++) {
				int p = rgb[x];
				int l = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
				luminance[y * width + x] = l;
				prefix[x + 1] = prefix[x] + l;
			}
			for (int x = 0; x < width; x++) {
				rowSums[y * width + x] = prefix[Math.min(width, x + r + 1)] - prefix[Math.max(0, x - r)];
			}
			progress.reportProgress(y + 1, height);
		}

		// vertical box sums over the rows top..bottom, kept per column while the window slides down
		int[] columnSums = new int[width];
		int top = 0, bottom = -1;
		progress.newProgressReport();
		for (int y = 0; y < height; y++) {
			while (bottom < Math.min(height - 1, y + r)) {
				bottom++;
				for (int x = 0; x < width; x++)
					columnSums[x] += rowSums[bottom * width + x];
			}
			while (top < y - r) {
				for (int x = 0; x < width; x++)
					columnSums[x] -= rowSums[top * width + x];
				top++;
			}
			int rows = bottom - top + 1;
			for (int x = 0; x < width; x++) {
				int columns = Math.min(width - 1, x + r) - Math.max(0, x - r) + 1;
				float blurred = columnSums[x] / (float) (rows * columns);
				float s = Math.min(255f, 255f * luminance[y * width + x] / Math.max(blurred, 1f));
				rgb[x] = s >= blackLevel ? WHITE : s >= grayLevel ? GRAY : BLACK;
			}
			destination.setRGB(0, y, width, 1, rgb, 0, width);
			progress.reportProgress(y + 1, height);
		}
		return destination;
	}
}
