/*
 * Fits the shared ImagePipeline's output into a target area, renders it into a caller's canvas,
 * and marks output with a diagonal banner and corner notices when the license check fails. A
 * subclass calls updateSize first, which sets width, height and flipped. It then calls render and
 * the drawing helpers, which all use that same width and height. render keeps the running Future
 * in a field so that cancelTask, synchronized on the renderer, can cancel it from another thread.
 * The field is cleared under the same lock when rendering ends.
 */
package com.calnotra.colorthis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public abstract class BaseRenderer {
    private ProgressTracker tracker;

    ProgressDialog progressDialog;

    private Future task;

    /**
     * Shared by every renderer; the 8-point size is used for the corner and bottom notices.
     */
    private static float fontSize = 8f;

    private int width, height;

    private boolean flipped;

    private ImagePipeline pipeline;

    private LicenseChecker registration;

    protected BaseRenderer(MainFrame parent, LicenseChecker registration,
            ImagePipeline pipeline, String progressMessage) {
        this.registration = registration;
        this.pipeline = pipeline;
        tracker = new ProgressTracker();
        progressDialog = new ProgressDialog(this, parent, progressMessage);
    }

    /**
     * Aspect ratios are compared with 1, so an image whose orientation differs from the area's is
     * turned a quarter turn. For example, a 600x800 image (0.75) going into a 1000x500 area (2.0)
     * is flipped, its ratio becomes 1.333, and Util.fitSize gets that ratio. A ratio of exactly 1
     * on either side never flips.
     */
    protected final void updateSize(int areaWidth, int areaHeight) {
        float imageAspectRatio = pipeline.getAspectRatio();
        float areaAspectRatio = (float) areaWidth / areaHeight;
        // Reset on every call so that a flip from an earlier size does not carry over.
        flipped = false;
        // rotate the image when its orientation differs from the target area
        if (imageAspectRatio < 1 && areaAspectRatio > 1
                || areaAspectRatio < 1 && imageAspectRatio > 1) {
            flipped = true;
            imageAspectRatio = 1 / imageAspectRatio;
        }
        Dimension fit = Util.fitSize(imageAspectRatio, areaWidth, areaHeight);
        width = fit.width;
        height = fit.height;
    }

    protected final int getWidth() {
        return width;
    }

    protected final int getHeight() {
        return height;
    }

    /**
     * The progress dialog is shown before the pipeline runs and hidden in the finally block, so it
     * closes on success, cancellation and any other exception. A cancellation yields null instead
     * of an image.
     */
    protected final BufferedImage render(Future task, Graphics2D canvas) {
        this.task = task;
        new VisibilitySetter(this, true);
        BufferedImage image = null;
        try {
            image = pipeline.renderTo(canvas, flipped, width, height, tracker);
        } catch (CancellationException ex) {
            return null;
        } finally {
            // Once the field is cleared under the lock, a later cancelTask finds no task and does
            // nothing.
            synchronized (this) {
                this.task = null;
            }
            new VisibilitySetter(this, false);
        }
        return image;
    }

    /**
     * Licensed copies return at once and get no banner or corner boxes.
     */
    protected final void drawBanner(Graphics2D canvas) {
        if (registration.isLicensed()) {
            return;
        }
        // diagonal banner sized to span the whole output
        String unregisteredString = Util.getMessage("outputm.banner");
        Graphics2D gCopy = (Graphics2D) canvas.create();
        // The font size is the diagonal length divided by the character count, so the text roughly
        // spans the diagonal. For example, 800x600 gives a diagonal of 1000, and a 20-character
        // message gets a 50-point font.
        double d = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        Font font = gCopy.getFont().deriveFont((float) d
                / unregisteredString.length());
        gCopy.setFont(font);
        FontMetrics fontMetrics = gCopy.getFontMetrics(font);
        Rectangle2D bounds = fontMetrics.getStringBounds(unregisteredString,
                gCopy);
        int textHeight = (int) bounds.getHeight();
        int textWidth = (int) bounds.getWidth();
        int x = (width - textWidth) / 2;
        int y = (height - textHeight) / 2 + fontMetrics.getAscent();
        AffineTransform transform = gCopy.getTransform();
        // Rotating about the center by atan2(height, width) lays the centered line along the
        // top-left to bottom-right diagonal; for 800x600 that is about 36.87 degrees.
        transform.rotate(Math.atan2(height, width), width / 2, height / 2);
        gCopy.setTransform(transform);
        gCopy.setColor(Color.BLACK);
        gCopy.drawString(unregisteredString, x, y);
        gCopy.dispose();

        // small boxed text in the top right and bottom left corners
        String shortUnregisteredString = Util.getMessage("output.buyText");
        // A fresh copy is taken so the banner's rotation does not apply to the corner boxes.
        gCopy = (Graphics2D) canvas.create();
        font = gCopy.getFont().deriveFont(fontSize);
        gCopy.setFont(font);
        fontMetrics = gCopy.getFontMetrics(font);
        bounds = fontMetrics.getStringBounds(shortUnregisteredString, gCopy);
        textHeight = (int) bounds.getHeight();
        textWidth = (int) bounds.getWidth();
        // The top-right box starts 10 px left of the text and is 20 px wider and 20 px taller than
        // the text bounds.
        x = width - textWidth - 10;
        y = 0;
        gCopy.setColor(Color.WHITE);
        gCopy.fillRect(x - 10, y, textWidth + 20, textHeight + 20);
        gCopy.setColor(Color.BLACK);
        gCopy.drawString(shortUnregisteredString, x, y + textHeight
                + 10 - fontMetrics.getMaxDescent());
        // The bottom-left box is placed three text heights above the bottom edge.
        y = height - textHeight - textHeight * 2;
        gCopy.setColor(Color.WHITE);
        gCopy.fillRect(0, y - 10, textWidth + 20, textHeight + 20);
        gCopy.setColor(Color.BLACK);
        gCopy.drawString(shortUnregisteredString, 10, y + textHeight
                - fontMetrics.getMaxDescent());
        gCopy.dispose();
    }

    /**
     * Drawn whatever the license state: a white box exactly the size of the text, centered on the
     * bottom edge.
     */
    protected final void drawSmallPrint(Graphics2D canvas) {
        String unregisteredString = Util.getMessage("outputm.smallPrint");
        Graphics2D gCopy = (Graphics2D) canvas.create();
        Font font = gCopy.getFont().deriveFont(fontSize);
        gCopy.setFont(font);
        FontMetrics fontMetrics = gCopy.getFontMetrics(font);
        Rectangle2D bounds = fontMetrics.getStringBounds(unregisteredString,
                gCopy);
        int textHeight = (int) bounds.getHeight();
        int textWidth = (int) bounds.getWidth();
        int x = (width - textWidth) / 2;
        int y = height - textHeight;
        gCopy.setColor(Color.WHITE);
        gCopy.fillRect(x, y, textWidth, textHeight);
        gCopy.setColor(Color.BLACK);
        gCopy.drawString(unregisteredString, x, y + textHeight
                - fontMetrics.getMaxDescent());
        gCopy.dispose();
    }

    public final ProgressTracker getTracker() {
        return tracker;
    }

    /**
     * This does nothing when no render is running; otherwise the task is cancelled with
     * interruption.
     */
    public final synchronized void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
