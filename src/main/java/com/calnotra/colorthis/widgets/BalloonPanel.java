/*
 * Shows a popup balloon: an HTML message in a fixed 300px width, optionally beside a 32x32 image,
 * inside a white rounded body with an arrow on one side. open adds it to the root pane's popup
 * layer, positioned so the arrow points at a given spot, and fades alpha from 0 to 1. close runs
 * the registered Dismissable callbacks and fades alpha back to 0, and setAlpha takes the panel off
 * the layer once it is nearly transparent. paint renders everything through an offscreen buffer so
 * the body, arrow and children share one alpha.
 */
package com.calnotra.colorthis.widgets;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

import com.calnotra.colorthis.ImagePanel;
import com.calnotra.colorthis.Util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.border.EmptyBorder;
import javax.swing.text.View;

public final class BalloonPanel extends JPanel {
	
	private JLayeredPane layeredPane;
	private JEditorPane textPane;
	private JPanel contentPanel;
	/**
	 * Current opacity, 0 at construction; the fade animations set it through setAlpha and paint
	 * applies it to the whole panel.
	 */
	private float alpha;
	/**
	 * Set by close so setAlpha knows a fade reaching near zero should remove the panel; open
	 * clears it.
	 */
	private boolean closing;
	/**
	 * Dismissable callbacks; close runs each at most once, emptying the list as it goes.
	 */
	private LinkedList closeCallbacks;
	/**
	 * True from open until a fade-out nears zero; stops open and close from running twice.
	 */
	private boolean shown;
	private BufferedImage arrowImage;
	private ArrowDirection direction;
	/**
	 * Percentage, 0 to 100, placing the arrow between its two end positions along its side.
	 */
	private int arrowOffset;
	private int borderWidth;
	/**
	 * Offscreen image made at the first paint, at the panel's size then.
	 */
	private BufferedImage buffer;

	public BalloonPanel(String message, ArrowDirection direction, int arrowOffset) {
		// Delegates with no image and an arrow offset of 50.
		this(message, null, direction, 50);
	}

	public BalloonPanel(String message, URL imageUrl, ArrowDirection direction, int arrowOffset) {
		super(Util.createLayout("ins 0, gapy 0"));
		
		this.direction = direction;
		this.arrowOffset = arrowOffset;
		arrowImage = createArrowImage();
		
		closeCallbacks = new LinkedList();
		
		setOpaque(false);
		
		String text = (Util.getMessage(message));
		textPane = Util.createHtmlPane(text);
		// Lays the HTML out at the 300px width with unlimited height and reads the preferred
		// height, so the text pane gets a minimum height that fits the wrapped text.
		View rootView = textPane.getUI().getRootView(textPane);
		int maxTextWidth = 300;
		rootView.setSize(maxTextWidth, Integer.MAX_VALUE);
		int textHeight = (int) rootView.getPreferredSpan(View.Y_AXIS);

		contentPanel = new JPanel(Util.createLayout("ins 0"));
		contentPanel.setOpaque(false);

		if (imageUrl != null) {
			int w = 32, h = 32; // image dimensions
			ImagePanel imagePanel = new ImagePanel(Util.loadImage(imageUrl, w, h));
			contentPanel.add(imagePanel, String.format("w %dpx, h %dpx", w, h));
		}
		
		// The '!' pins the width to the 300px the height was measured at; growy lets it take extra
		// height.
		contentPanel.add(textPane, String.format("w %dpx!, hmin %dpx, growy 90", maxTextWidth, textHeight));
		
		// Constraint template, filled with nothing or with ", wrap" when the content must end its
		// row so the arrow spacer goes below it.
		String horizontalFill = "%s";
		// An empty label sized to the arrow reserves the room where paintBorder draws it: before
		// the content for LEFT and UP, after it for RIGHT and DOWN; UP and DOWN wrap so the two
		// stack vertically.
		switch (this.direction) {
		case LEFT:
			add(new JLabel(""), String.format("w %dpx!", arrowImage.getWidth()));
			add(contentPanel, String.format(horizontalFill, ""));
			break;
		case RIGHT:
			add(contentPanel, String.format(horizontalFill, ""));
			add(new JLabel(""), String.format("w %dpx!", arrowImage.getWidth()));
			break;
		case UP:
			add(new JLabel(""), String.format("h %dpx!, wrap", arrowImage.getHeight()));
			add(contentPanel, String.format(horizontalFill, ""));
			break;
		case DOWN:
			add(contentPanel, String.format(horizontalFill, ", wrap"));
			add(new JLabel(""), String.format("h %dpx!", arrowImage.getHeight()));
			break;
		}
		// These 10px on each side are the 20 that open and paintBorder add to the content panel's
		// size to get the body size.
		setBorder(new EmptyBorder(10, 10, 10, 10));
		
		// Added to the text pane too, since the text pane gets its own mouse events rather than
		// the panel.
		ReleaseDismissListener listener = new ReleaseDismissListener(this);
		addMouseListener(listener);
		textPane.addMouseListener(listener);
		
		closing = false;
		shown = false;
		borderWidth = 2;
	}

	/**
	 * Loads the arrow image and orients it: used as loaded for DOWN, rotated 180 degrees for UP,
	 * transposed (width and height swapped) for RIGHT, and transposed then turned 180 degrees for
	 * LEFT. Returns null if the image cannot be read.
	 */
	private BufferedImage createArrowImage() {
		BufferedImage image = null;
		try {

			// Use as buffer for transformations
			image = ImageIO.read(Util.getResourceUrl("/images/balloon_arrow.png"));
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		int w = image.getWidth(), h = image.getHeight();

		BufferedImage arrow = null;
		switch (direction) {
		case UP:
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(180), w / 2,
					h / 2);
			AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_BICUBIC);
			arrow = op.filter(image, null);
			break;
		case LEFT:
			arrow = new BufferedImage(h, w, image.getTransparency());
			// y walks source columns (0 to w-1) and x source rows, so source pixel (y, x) lands
			// mirrored at (h-1-x, w-1-y).
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					arrow.setRGB(h - 1 - x, w - 1 - y, image.getRGB(y, x));
				}
			}
			break;
		case RIGHT:
			arrow = new BufferedImage(h, w, image.getTransparency());
			// Transpose
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					arrow.setRGB(x, y, image.getRGB(y, x));
				}
			}
			break;
		case DOWN:
			arrow = image;
			break;
		}
		return arrow;
	}

	/**
	 * Does nothing if already shown. location is where the arrow should point; delay is the
	 * milliseconds before the fade-in starts.
	 */
	public final void open(RootPaneContainer rootPane, Point location, int delay) {
		if (shown) return;
		
		layeredPane = rootPane.getLayeredPane();
		layeredPane.add(this, JLayeredPane.POPUP_LAYER);
		shown = true;
		closing = false;
		setVisible(true);
		
		// Body size as paintBorder draws it: content size plus the 20px of padding, less twice the
		// stroke width; e.g. a 300x60 content panel with width 2 gives 316x76.
		int contentW = contentPanel.getWidth() + 20 - (borderWidth << 1);
		int contentH = contentPanel.getHeight() + 20 - (borderWidth << 1);
		int arrowW = arrowImage.getWidth();
		int arrowH = arrowImage.getHeight();
		int x = location.x, y = location.y; 
		switch (direction) {
		case LEFT:
			// Moves the balloon by the arrow's offset within it, the same offset paintBorder draws
			// at, so the arrow meets location; e.g. arrowOffset 50, contentH 100, arrowH 20 gives
			// 10 + 0.5 * (100 - 30) = 45.
			y -= (int) (arrowH / 2 + arrowOffset / 100f * (contentH - arrowH * 3 / 2)); 
			break;
		case RIGHT:
			int offset = (int) (arrowH / 2 + arrowOffset / 100f * (contentH - arrowH * 3 / 2));
			// RIGHT places the balloon left of the point, as DOWN places it above.
			x -= contentW + arrowW;
			y -= offset;
			break;
		case UP:
			x -= (int) (arrowW / 2 + arrowOffset / 100f * (contentW - arrowW * 3 / 2));
			break;
		case DOWN:
			x -= (int) (arrowW / 2 + arrowOffset / 100f * (contentW - arrowW * 3 / 2));
			y -= contentH + arrowH;
			break;
		}
		setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
		
		// Fades alpha from 0 to 1 over 500ms after the delay; PropertySetter drives it through
		// getAlpha and setAlpha.
		Animator showBalloon = new Animator(500);
		showBalloon.setStartDelay(delay);
		showBalloon.addTarget(new PropertySetter(this, "alpha", new Float[] { 0f,
				1f }));
		showBalloon.setAcceleration(0.2f);
		showBalloon.setDeceleration(0.4f);
		showBalloon.start();
	}

	public final void close() {
		if (!shown) return;
		
		closing = true;
		
		// Removing each callback as it runs means a later close will not run it again.
		while (closeCallbacks.size() > 0) {
			Dismissable callback = (Dismissable) closeCallbacks.remove();
			callback.dismiss();
		}
		
		// A hidden panel is not faded, since setAlpha ignores changes while invisible.
		if (!isVisible()) return;
		
		Animator showBalloon = new Animator(500);
		showBalloon.addTarget(new PropertySetter(this, "alpha", new Float[] { 1f,
				0f }));
		showBalloon.setAcceleration(0.2f);
		showBalloon.setDeceleration(0.4f);
		showBalloon.start();
		
	}

	public final void addCloseCallback(Dismissable callback) {
		closeCallbacks.add(callback);
	}
	
	public final void setAlpha(float alpha) {
		if (!isVisible()) return;
		
		this.alpha = alpha;

		// Fully transparent: remove when done closing
		if (closing && alpha <= 0.01f) {
			// Clearing shown lets open add the panel again later.
			setVisible(false);
			shown = false;
			try {
				layeredPane.remove(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		repaint();
	}

	public final float getAlpha() {
		return alpha;
	}

	/**
	 * Swing paints the border after the component and before its children, so the white body and
	 * arrow lie behind the text. Body and arrow positions use the same formulas as open.
	 */
	@Override
	protected final void paintBorder(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		int contentW = contentPanel.getWidth() + 20 - (borderWidth << 1);
		int contentH = contentPanel.getHeight() + 20 - (borderWidth << 1);
		int arrowW = arrowImage.getWidth();
		int arrowH = arrowImage.getHeight();
		
		// Offset of the balloon body
		int offsetX = 0, offsetY = 0;
		switch (direction) {
		case LEFT:
			offsetX = arrowW;
			offsetY = 0;
			break;
		case RIGHT:
			offsetX = 0;
			offsetY = 0;
			break;
		case UP:
			offsetX = 0;
			offsetY = arrowH;
			break;
		case DOWN:
			offsetX = 0;
			offsetY = 0;
			break;
		}
		
		// Fill balloon body white
		g2.setColor(Color.WHITE);
		g2.fillRoundRect(offsetX + 1, offsetY + 1, contentW, contentH, 10, 10);
		
		// Draw outline
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(borderWidth));
		g2.drawRoundRect(offsetX + 1, offsetY + 1, contentW, contentH, 10, 10);
		
		// Draw arrow on proper side
		int x, y;
		switch (direction) {
		case LEFT:
			y = (int) (arrowH / 2 + arrowOffset / 100f * (contentH - arrowH * 3 / 2));
			// LEFT and UP draw the arrow in the space reserved before the body, inset by the
			// stroke width; RIGHT and DOWN start it at the body's far edge.
			g2.drawImage(arrowImage, borderWidth, y, arrowW + borderWidth, y + arrowH, 0, 0, arrowW, arrowH, null);
			break;
		case RIGHT:
			y = (int) (arrowH / 2 + arrowOffset / 100f * (contentH - arrowH * 3 / 2));
			g2.drawImage(arrowImage, contentW, y, contentW + arrowW, y + arrowH, 0, 0, arrowW, arrowH, null);
			break;
		case UP:
			x = (int) (arrowW / 2 + arrowOffset / 100f * (contentW - arrowW * 3 / 2));
			g2.drawImage(arrowImage, x, borderWidth, x + arrowW, arrowH + borderWidth, 0, 0, arrowW, arrowH, null);
			break;
		case DOWN:
			x = (int) (arrowW / 2 + arrowOffset / 100f * (contentW - arrowW * 3 / 2));
			g2.drawImage(arrowImage, x, contentH, x + arrowW, contentH + arrowH, 0, 0, arrowW, arrowH, null);
			break;
		}
	}

	@Override
	public final void paint(Graphics g) {
		// Made once, at the size the panel has at its first paint.
		if (buffer == null) {
			buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}

		// Paint fully opaque contents into buffer.
		Graphics g1 = buffer.getGraphics();
		g1.setClip(g.getClip());
		// Runs the normal component, border and children painting into the buffer instead of the
		// screen.
		super.paint(g1);
		g1.dispose();

		// Alpha composite from buffer onto a copy of the Graphics context
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, alpha));
		g2.drawImage(buffer, 0, 0, null);
		g2.dispose();
	}
}
