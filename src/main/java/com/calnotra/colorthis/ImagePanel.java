/*
 * Shows a single image scaled to fit the component, centred, with its aspect ratio kept. setImage
 * copies the caller's image into a buffer this panel owns, then revalidates and repaints.
 * paintComponent draws that buffer with bilinear interpolation. getImage returns the panel's own
 * copy, not the image that was passed in.
 */
package com.calnotra.colorthis;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public final class ImagePanel extends JComponent {
	/**
	 * Stays null until the first setImage call; paintComponent draws nothing while it is null.
	 */
	private BufferedImage image;

    static {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice dev = env.getDefaultScreenDevice();
        GraphicsConfiguration config = dev.getDefaultConfiguration();
    }

    public ImagePanel() {
    }

    public ImagePanel(BufferedImage image) {
        // without an image it stays empty, as ImagePanel() does
        if (image != null)
            setImage(image);
    }

    /**
     * The argument must not be null, since its width is read straight away.
     */
    public void setImage(BufferedImage image) {
        // copy into an ARGB buffer, reused unless the size changed
        if (this.image == null) {
            this.image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        }

        // The buffer is replaced only when the size differs. For example, loading 640x480 and then
        // 800x600 creates a new buffer, while a second 640x480 image reuses the old one.
        if (this.image.getWidth() != image.getWidth() || this.image.getHeight() != image.getHeight()) {
            this.image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        }

        // Src replaces the reused buffer's pixels, so none of the last image shows through
        Graphics2D g = this.image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(image, 0, 0, null);
        g.dispose();

        setBorder(new EmptyBorder(0,0,0,0));

        revalidate();
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        if (image == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // fit into the component, keeping the aspect ratio, centered
        float aspect = (float)image.getWidth() / (float)image.getHeight();
        Dimension imgSize = Util.fitSize(aspect, getWidth(), getHeight());
        // For example, a 500-wide component with a 400-wide fitted image gives x = 50.
        int x = (getWidth() - imgSize.width) / 2;
        int y = (getHeight() - imgSize.height) / 2;
        g2d.drawImage(image, x, y, imgSize.width, imgSize.height, null);
    }

    public BufferedImage getImage() {
        return image;
    }
}
