/*
 * Paints a toolbar button as an image: its action's icon, scaled to the toolbar's sizes, centered
 * above the action's name in the toolbar's font. The normal look is rendered once into a cached
 * image; pressed and disabled looks are tinted copies, each cached on first use. Mouse press and
 * release toggle the pressed look, and a release inside the bounds calls the action's
 * actionPerformed. Changes to the action's "enabled" property are copied into the button's own
 * flag.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.BaseAction;
import com.calnotra.colorthis.Util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

final class ToolbarButton extends JComponent implements MouseListener, PropertyChangeListener {
  
  private BufferedImage	icon;
  private String			label;
  private BaseAction	action;
  private boolean			pressed;
  private BufferedImage	normalImage;
  private BufferedImage	pressedImage;
  /**
   * Copy of the action's enabled state; while false, presses are ignored and the disabled image is
   * shown.
   */
  private boolean			enabled;
  private BufferedImage	disabledImage;
  private HeaderPanel		toolbar;
  
  ToolbarButton(HeaderPanel toolbar, BaseAction action, int contentHeight) {
    super();
    this.toolbar = toolbar;
    addMouseListener(this);
    
    setOpaque(false);

    this.action = action;
    icon = action.getIconImage();
    label = (String) action.getValue(Action.NAME);
    // Width is the larger of the toolbar's default content height and the label width; e.g. 32 and
    // a 50px label give 50.
    int width = Math.max(toolbar.contentHeightDefault, toolbar.fontMetrics.stringWidth(label));
    Dimension size = new Dimension(width, contentHeight);
    setMinimumSize(size);
    setPreferredSize(size);
    
    this.action.addPropertyChangeListener(this);
    enabled = this.action.isEnabled();
  }

  @Override
  protected final void paintComponent(Graphics g) {
    // Rendered once, at the size of the first paint, and reused by later paints.
    if (normalImage == null) {
      // Compose reference for future renderings
      normalImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) normalImage.getGraphics();
      paintContents(g2);
      g2.dispose();
    }
    BufferedImage image = normalImage;
    
    // Pressed state uses a tinted image
    if (pressed) {
      if (pressedImage == null) {
        pressedImage = createTintedImage(Color.DARK_GRAY, 0.5f);
      }
      image = pressedImage;
    }
    // Disabled state uses a tinted image
    if (!enabled) {
      if (disabledImage == null) {
        disabledImage = createTintedImage(Color.LIGHT_GRAY, 0.4f);
      }
      image = disabledImage;
    }
    g.drawImage(image, 0, 0, null);
  }

  private void paintContents(Graphics2D g2) {
    int x, y;
    int width = getWidth(), height = getHeight();
    
    // Set up font and measurement
    g2.setFont(toolbar.font);
    Rectangle2D labelBounds = toolbar.fontMetrics.getStringBounds(label, g2);
    
    // Draw icon
    x = (width - toolbar.contentHeightDefault) / 2;
    y = 0;
    g2.drawImage(Util.scaleImage(icon, toolbar.contentHeightDefault, toolbar.contentHeight), x, y, null);
    
    // Draw label
    x = (int) ((width - labelBounds.getWidth()) / 2);
    // The baseline sits the font's descent above the bottom pixel row, keeping descenders inside
    // the button.
    y = height - 1 - toolbar.fontMetrics.getDescent();
    // On the systems these checks report, a translucent white copy goes one pixel lower, then the
    // black label is drawn with DST_OVER at 0.9, which places it beneath pixels already drawn.
    if (Util.isLeopard() || Util.isSnowLeopard()) {
      g2.setColor(new Color(255, 255, 255, 90));
      g2.drawString(label, x, y + 1);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.9f));
    }
    g2.setColor(Color.BLACK);
    g2.drawString(label, x, y);
  }

  private void setPressed(boolean pressed) {
    this.pressed = pressed;
    // paintImmediately redraws within the mouse event rather than waiting for a queued repaint.
    paintImmediately(new Rectangle(0, 0, getWidth(), getHeight()));
  }
  
  /**
   * Tints the contents only where they are drawn: tintingImage holds the plain contents, output
   * holds them with the tint filled over everything at the given strength, and drawing output with
   * SRC_IN keeps its pixels only where tintingImage has alpha, so the transparent background stays
   * clear.
   */
  private BufferedImage createTintedImage(Color tint, float strength) {
    // Plot shape
    BufferedImage tintingImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = (Graphics2D) tintingImage.getGraphics();
    paintContents(g2);
    
    // Plot tint
    BufferedImage output = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D tintGraphics = (Graphics2D) output.getGraphics();
    paintContents(tintGraphics);
    tintGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strength));
    tintGraphics.setColor(tint);
    tintGraphics.fillRect(0, 0, getWidth(), getHeight());
    tintGraphics.dispose();
    
    // Blend together
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, 1.0f));
    g2.drawImage(output, 0, 0, null);
    g2.dispose();
    
    return tintingImage;
  }
  
  public final void mouseClicked(MouseEvent e) {
  }
  
  public final void mouseEntered(MouseEvent e) {
  }
  
  public final void mouseExited(MouseEvent e) {
  }

  public final void mousePressed(MouseEvent e) {
    if (!enabled) return;
    
    setPressed(true);
  }

  public final void mouseReleased(MouseEvent e) {
    if (!enabled) return;
    
    setPressed(false);
    
    // Fires only when the release lands within the bounds, edges included, so dragging off before
    // releasing cancels the click.
    if (!(e.getX() < 0 || e.getX() > getWidth() || e.getY() < 0 || e.getY() > getHeight())) {
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          action.getActionCommandKey(), EventQueue.getMostRecentEventTime(),
          e.getModifiers());
      action.actionPerformed(event);
    }
  }

  public final void propertyChange(PropertyChangeEvent e) {
    if (!"enabled".equals(e.getPropertyName())) return;
    
    // The repaint switches between the normal and disabled images.
    enabled = (Boolean) e.getNewValue();
    repaint();
  }
}
