/*
 * Holds the source image and three slider settings, and produces processed output through
 * ColorEngine. A new source, a slider change or the first usable preview size each call rerender.
 * rerender cancels the pending preview job and submits a ScaledImageTask to a one-thread executor.
 * renderTo is the full-size path for renderers: it copies the source, turned if needed, into a new
 * ARGB image, processes it in place with the current sliders and scales it onto the caller's
 * canvas.
 */
package com.calnotra.colorthis;

import com.calnotra.colorthis.algoengine.ColorEngine;
import com.calnotra.colorthis.widgets.FadingProgressBar;
import com.calnotra.colorthis.widgets.LatestValueQueue;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

public final class ImagePipeline {
    SliderPanel sliderModel;

    MainController app;

    int previewWidth, previewHeight;

    protected BufferedImage source;

    ProgressTracker tracker;

    JFrame frame;

    private ExecutorService executor;

    private Future pending;

    /**
     * The order is fixed: process reads index 0 to derive the blur radius and passes indexes 1 and
     * 2 to the engine as the two levels.
     */
    private RowEntry[] sliders;

    private ColorEngine engine;

    ConcurrentLinkedQueue imageQueue;

    ImagePipeline(MainController app, JFrame frame) {
        this.app = app;
        this.frame = frame;
        tracker = new ProgressTracker();
        sliderModel = new SliderPanel(this, new FadingProgressBar(tracker));
        // A single worker thread, so preview jobs run one at a time.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LatestValueQueue());
        engine = new ColorEngine();
        // detail, black level and gray level sliders
        sliders = new RowEntry[3];
        sliders[0] = new RowEntry(this, 0, 100, 60,
                Util.getMessage("algom.detailSlider.less"),
                Util.getMessage("algom.detailSlider.more"));
        sliders[1] = new RowEntry(this, 0, 255, 240,
                Util.getMessage("algom.blackSlider.less"),
                Util.getMessage("algom.blackSlider.more"));
        sliders[2] = new RowEntry(this, 0, 255, 200,
                Util.getMessage("algom.graySlider.less"),
                Util.getMessage("algom.graySlider.more"));
        
        // Each slider is registered with the panel under its array index, which is the index
        // setSliderValue looks up.
        int index = 0;
        for (RowEntry setting : sliders) {
            sliderModel.addSlider(index++, setting.min, setting.max,
                    setting.current, setting.title, setting.summary);
        }
        // rerender polls at most one image from this queue per call and gives it, or null when the
        // queue is empty, to the preview task.
        imageQueue = new ConcurrentLinkedQueue();
    }

    final int[] getSliderValues() {
        int[] values = new int[sliders.length];
        int index = 0;
        for (RowEntry it : sliders) {
            values[index++] = it.current;
        }
        return values;
    }

    public final void setSource(BufferedImage source) {
        this.source = source;
        rerender();
    }

    public final BufferedImage renderTo(Graphics2D canvas, boolean flipped,
            int width, int height, ProgressTracker tracker) {
        // When flipped, the buffer takes the source's swapped dimensions; an 800x600 source gives
        // a 600x800 buffer.
        int sourceWidth = flipped ? source.getHeight() : source.getWidth();
        int sourceHeight = flipped ? source.getWidth() : source.getHeight();
        BufferedImage image = new BufferedImage(sourceWidth, sourceHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        if (flipped) {
            // The drawing is turned -90 degrees about the buffer's center, and the translation
            // centers it first. For an 800x600 source, the translation is (-100, 100), which moves
            // the drawing's center (400, 300) onto the buffer's center (300, 400).
            g2.rotate(Math.toRadians(-90.0), sourceWidth / 2, sourceHeight / 2);
            g2.translate(-(sourceHeight - sourceWidth) / 2, (sourceHeight - sourceWidth) / 2);
            int swap = sourceWidth;
            sourceWidth = sourceHeight;
            sourceHeight = swap;
        }
        // The source is drawn at full size, so processing works at source resolution; scaling to
        // width x height happens only in the final bilinear drawImage.
        g2.drawImage(source, 0, 0, sourceWidth, sourceHeight, null);
        g2.dispose();
        // the engine writes its result into the image itself
        process(image, tracker);
        canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        canvas.drawImage(image, 0, 0, width, height, 0, 0, image.getWidth(),
                image.getHeight(), null);
        return image;
    }

    public final float getAspectRatio() {
        if (source == null) {
            return 1;
        }
        return (float) source.getWidth() / source.getHeight();
    }

    public final SliderPanel getSliderModel() {
        return sliderModel;
    }

    public final void setPreviewSize(int width, int height) {
        // A rerender happens only when the previous size had a zero side, as on the first call;
        // later resizes just store the new size.
        boolean rerender = this.previewWidth == 0 || previewHeight == 0;
        previewWidth = width;
        previewHeight = height;
        if (rerender) {
            rerender();
        }
    }

    public final void setSliderValue(int index, int value, boolean lockable) {
        // An index past the three sliders, or an unchanged value, returns without triggering a
        // rerender.
        if (index >= sliders.length) {
            return;
        }
        RowEntry setting = sliders[index];
        if (value == setting.current) {
            return;
        }
        setting.current = value;
        rerender();
    }

    private void rerender() {
        if (pending != null) {
            // cancel(true) interrupts an unfinished preview before the next one is queued.
            pending.cancel(true);
        }
        BufferedImage secondarySource = (BufferedImage) imageQueue.poll();
        pending = executor.submit(new ScaledImageTask(this, secondarySource));
    }

    /**
     * Runs the pipeline's own processing on the scaled preview image, in place. The slider values
     * are the pipeline's current ones.
     */
    static BufferedImage processPreview(ImagePipeline pipeline, BufferedImage image,
            int[] values, ProgressTracker tracker) {
        return pipeline.process(image, tracker);
    }

    private BufferedImage process(BufferedImage buffer, ProgressTracker state) {
        BufferedImage destination = buffer;
        // The detail value 0 to 100 maps linearly to a radius of 3 to 23; the starting value 60
        // gives 3 + 0.6 * 20 = 15.
        float radius = 3 + (sliders[0].current / 100f) * 20;
        if (radius == 0) {
            radius = 0.1f;
        }
        return engine.apply(state, buffer, destination, radius,
                sliders[1].current, sliders[2].current);
    }
}
