/*
 * Draws a see-through drop target with two centred lines of prompt text and a framed border.
 * paintComponent sizes the text to the component's width and resets strokeWidth from that font.
 * paintBorder then uses strokeWidth for a black rounded frame with accent-coloured dashes along
 * all four edges. Swing paints the component before its border, so each border pass uses the width
 * set in the same paint.
 */
package com.calnotra.colorthis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

final class DropZonePanel extends JComponent {
	private String dragText;
	private String loadText;
	/**
	 * Starts at 10 and is replaced on every paintComponent call by a tenth of the drag font's
	 * maximum ascent, with a floor of 1.
	 */
	private int strokeWidth;
	private Color accentColor;

	DropZonePanel(MainFrame mainFrame, Color backgroundColor) {
		this.dragText = Util.getMessage("mwv.panel.dragText");
		this.loadText = Util.getMessage("mwv.panel.loadText");
		this.strokeWidth = 10;
		this.accentColor = backgroundColor;

		// Not opaque, so Swing does not fill the background and the parent shows through.
		setOpaque(false);
	}

	@Override
	protected void paintBorder(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2d = (Graphics2D) g.create();

		Stroke prevStroke = g2d.getStroke();

		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke(strokeWidth));

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The frame is inset by one stroke width on every side and has corner arcs of 20.
		g2d.drawRoundRect(strokeWidth, strokeWidth, width - 2 * strokeWidth, height - 2 * strokeWidth, 20, 20);

		g2d.setColor(accentColor);
		// Eight dashes run along the top and bottom edges. For a width of 800, portion is 100, so
		// the first dash starts at x 66, is 50 wide, and each later dash starts 150 further on.
		int portion = width / 8;
		int buffer = (2 * portion) / 3;
		for (int i = 0; i < 8; i++) {
			g2d.drawRect(buffer, strokeWidth - 1, portion / 2 , strokeWidth);
			g2d.drawRect(buffer, height - 2 * strokeWidth + 1, portion / 2, strokeWidth);
			buffer += portion / 2 + portion;
		}

		portion = getHeight() / 8;
		buffer = (2 * portion) / 3;
		// The same pattern is drawn down the left and right edges, spaced by the height instead of
		// the width.
		for (int i = 0; i < 8; i++) {
			g2d.drawRect(strokeWidth - 1, buffer, strokeWidth, portion / 2);
			g2d.drawRect(width - 2 * strokeWidth + 1, buffer, strokeWidth, portion / 2);
			buffer += portion / 2 + portion;
		}

		g2d.setStroke(prevStroke);
		g2d.dispose();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// get available real estate
		int width = getWidth() - strokeWidth;
		int height = getHeight() - strokeWidth;
		Graphics2D g2d = (Graphics2D) g;

		// size the font so the drag text spans the width (integer division)
		float fontSize = width / dragText.length();
		Font font = Util.getLabelFont().deriveFont(fontSize);
		g2d.setFont(font);

		// get height of font in devices , at that size
		FontMetrics metrics = g2d.getFontMetrics(font);
		Rectangle2D bounds = metrics.getStringBounds(dragText, g2d);
		int firstTextHeight = (int) bounds.getHeight();
		int firstTextWidth = (int) bounds.getWidth();

		// the stroke width follows the font size
		int strokeWidth = metrics.getMaxAscent() / 10;
		this.strokeWidth = Math.max(strokeWidth, 1);

		Font loadFont = Util.getLabelFont().deriveFont(fontSize / 3.0f);
		g2d.setFont(loadFont);
		FontMetrics loadMetrics = g2d.getFontMetrics(loadFont);
		bounds = loadMetrics.getStringBounds(loadText, g2d);
		int secondTextHeight = (int) bounds.getHeight();
		int secondTextWidth = (int) bounds.getWidth();

		// save the drag text position
		int x1 = (width - firstTextWidth) / 2;
		// The two lines are centred as one block. The ascent is added because drawString takes the
		// baseline, not the top.
		int y1 = ((height - (firstTextHeight + secondTextHeight)) / 2) + metrics.getAscent();

		int x2 = (width - secondTextWidth) / 2;
		// The second baseline sits below the full height of the first line plus its descent, so
		// the lines do not overlap.
		int y2 = ((height - (firstTextHeight + secondTextHeight)) / 2) + loadMetrics.getAscent() + firstTextHeight
				+ metrics.getDescent();

		g2d.setColor(Color.BLACK);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setFont(font);
		g2d.drawString(dragText, x1, y1);

		g2d.setFont(loadFont);
		g2d.drawString(loadText, x2, y2);
	}
}
