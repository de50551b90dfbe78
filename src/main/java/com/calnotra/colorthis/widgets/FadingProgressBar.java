/*
 * Progress bar with a ProgressTracker as its range model that fades in and out by painting through
 * an offscreen buffer with an alpha composite. fadeIn shows it and animates alpha to 1 over 100ms;
 * fadeOut animates to 0 over 500ms, and setAlpha hides the bar once alpha drops to 0.01 or below
 * during a fade-out. Both reuse one Animator, stopping it before starting again.
 */
package com.calnotra.colorthis.widgets;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

import com.calnotra.colorthis.ProgressTracker;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JProgressBar;

public final class FadingProgressBar extends JProgressBar {

	private ProgressTracker host;
    private Animator fader;
    private BufferedImage buffer;
    /**
     * Starts at 0, so the bar paints fully transparent until fadeIn runs.
     */
    private float alpha;
    private boolean fadingOut;
    
	public FadingProgressBar(ProgressTracker host) {
		super(host);
		this.host = host;
        this.host.addListener(this);
        // Not opaque, so Swing paints what lies behind the bar before each translucent frame.
        setOpaque(false);
        
		fader = new Animator(100);
		fader.setAcceleration(0.2f);
		fader.setDeceleration(0.4f);
	}

	@Override
	public final void paint(Graphics g) {
		// The buffer is made again whenever the bar's size changes.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}

		// Paint fully opaque contents into buffer.
		Graphics g1 = buffer.getGraphics();
		g1.setClip(g.getClip());
		// Filling with the background first replaces the last frame's pixels left in the reused
		// buffer.
		g1.setColor(getBackground());
		g1.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g1);
		g1.dispose();

		// Alpha composite from buffer onto a copy of the Graphics context
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, alpha));
		g2.drawImage(buffer, 0, 0, null);
		g2.dispose();
	}
	
	public final void setAlpha(float alpha) {
		// Ignored while hidden, which is why fadeIn makes the bar visible before starting its
		// animation.
		if (!isVisible()) return;
		
		this.alpha = alpha;
		if (fadingOut && alpha <= 0.01f) {
			setVisible(false);
		}
		repaint();
	}

	public final float getAlpha() {
		return alpha;
	}

	public final void fadeIn() {
		fader.stop();
		fadingOut = false;
		setVisible(true);
		fader.setDuration(100);
		// With a single value, PropertySetter animates from the current alpha, read through
		// getAlpha.
		fader.addTarget(new PropertySetter(this, "alpha",
				new Float[] { 1f }));
		fader.start();
	}

	public final void fadeOut() {
		fader.stop();
		fadingOut = true;
		fader.setDuration(500);
		fader.addTarget(new PropertySetter(this, "alpha",
				new Float[] { 0f }));
		fader.start();
	}
}
