/*
 * Header bar that holds toolbar buttons in left and right groups around a center panel, and paints
 * its own gradient background and bottom border. The constructor takes the inner height as the bar
 * height minus the vertical insets, and every added button is sized to that inner height. The
 * background depends on Util's platform checks. In two of the Mac branches it also depends on the
 * highlighted flag, which highlight and unhighlight set before repainting.
 */
package com.calnotra.colorthis.widgets;

import com.calnotra.colorthis.BaseAction;
import com.calnotra.colorthis.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class HeaderPanel extends JPanel
{
  private int height;
  Font font;
  FontMetrics fontMetrics;
  int contentHeight;
  int contentHeightDefault;
  private JPanel leftPanel;
  private JPanel centerPanel;
  private JPanel rightPanel;
  private Insets insets;
  private int innerHeight;
  private boolean highlighted;

  public HeaderPanel()
  {
    // The inner height follows from this: 48 - 5 - 1 = 42 when Util.isTiger() is true, otherwise
    // 43 - 5 - 1 = 37.
    this(Util.isTiger() ? 48 : 43);
  }

  private HeaderPanel(int height)
  {
    this.height = height;

    this.insets = new Insets(5, 8, 1, 8);

    this.innerHeight = (this.height - this.insets.top - this.insets.bottom);

    this.font = Util.getLabelFont().deriveFont(10.0F);
    this.fontMetrics = getFontMetrics(this.font);
    // Space left above one line of the 10-point label font: with a font height of 13 and a leading
    // of 1, an inner height of 42 gives 28.
    this.contentHeight = (this.innerHeight - this.fontMetrics.getHeight() - this.fontMetrics.getLeading());
    this.contentHeightDefault = this.contentHeight;

    // Builds the layout padding from the same insets used for innerHeight, so the two stay
    // consistent.
    setLayout(Util.createLayout(String.format("insets %d %d %d %d, fill", this.insets.top,
      this.insets.left, this.insets.bottom, this.insets.right)));

    this.leftPanel = new JPanel(Util.createLayout("insets 0"));
    this.centerPanel = new JPanel(Util.createLayout("fill"));
    this.rightPanel = new JPanel(Util.createLayout("insets 0"));

    // Transparent so the gradient this panel paints shows behind the groups.
    this.leftPanel.setOpaque(false);
    this.centerPanel.setOpaque(false);
    this.rightPanel.setOpaque(false);

    add(this.leftPanel, "al left");
    add(this.centerPanel);
    add(this.rightPanel, "al right");
  }

  public final JComponent addLeft(BaseAction menuAction)
  {
    return addItem(this.leftPanel, menuAction);
  }

  public final JComponent addRight(BaseAction menuAction)
  {
    return addItem(this.rightPanel, menuAction);
  }

  private JComponent addItem(JPanel panel, BaseAction menuAction)
  {
    // Each button gets innerHeight so that it fits within the padded area.
    ToolbarButton button = new ToolbarButton(this, menuAction, this.innerHeight);
    panel.add(button, "gap 0 5 0 5");
    return button;
  }

  public final void highlight()
  {
    this.highlighted = true;
    repaint();
  }

  public final void unhighlight()
  {
    this.highlighted = false;
    repaint();
  }

  protected final void paintComponent(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    // Saved and restored at the end so the caller's Graphics keeps its paint.
    Paint fill = g2d.getPaint();

    if (Util.isMac())
    {
      if (Util.isTiger())
      {
        Color topColor = new Color(16185078);
        Color bottomColor = new Color(14803425);

        g2d.setPaint(new GradientPaint(0.0F, 0.0F, topColor, 0.0F, getHeight(), bottomColor));
        g2d.fillRect(0, 0, getWidth(), getHeight());
      }
      else if (Util.isLeopard())
      {
        Color topColor = new Color(12369084);
        Color bottomColor = new Color(10132122);
        // Here and in the next branch the lighter pair is used unless highlighted; the Tiger and
        // non-Mac branches ignore the flag.
        if (!this.highlighted)
        {
          topColor = new Color(14869218);
          bottomColor = new Color(13619151);
        }

        g2d.setPaint(new GradientPaint(0.0F, 0.0F, topColor, 0.0F, getHeight(), bottomColor));
        g2d.fillRect(0, 0, getWidth(), getHeight());
      }
      else
      {
        Color topColor = new Color(13092807);
        Color bottomColor = new Color(9868950);
        if (!this.highlighted)
        {
          topColor = new Color(15395562);
          bottomColor = new Color(13553358);
        }

        g2d.setPaint(new GradientPaint(0.0F, 0.0F, topColor, 0.0F, getHeight(), bottomColor));
        g2d.fillRect(0, 0, getWidth(), getHeight());
      }
    }
    else
    {
      Color topColor = new Color(14608883);
      Color middleColor = new Color(16514557);
      Color bottomColor = new Color(12375015);

      // Two gradients meet at a quarter of the height: with a height of 48, rows 0-11 blend top to
      // middle and rows 12-47 blend middle to bottom.
      int midY = getHeight() / 4;

      g2d.setPaint(new GradientPaint(0.0F, 0.0F, topColor, 0.0F, midY, middleColor));
      g2d.fillRect(0, 0, getWidth(), midY);

      g2d.setPaint(new GradientPaint(0.0F, midY, middleColor, 0.0F, getHeight(), bottomColor));
      g2d.fillRect(0, midY, getWidth(), getHeight() - midY);
    }

    g2d.setPaint(fill);
  }

  protected final void paintBorder(Graphics g)
  {
    // Works on a copy so the stroke and color changes, and the dispose at the end, leave the
    // caller's Graphics untouched.
    g = g.create();

    Graphics2D g2d = (Graphics2D)g;
    g2d.setStroke(new BasicStroke(1.0F));

    if (Util.isMac())
    {
      if (Util.isTiger())
      {
        g2d.setColor(new Color(10526880));
        g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
      }
      else
      {
        // Outside the Tiger case the border is two lines, with the darker one second from the
        // bottom.
        g2d.setColor(new Color(5592405));
        g2d.drawLine(0, getHeight() - 2, getWidth() - 1, getHeight() - 2);

        g2d.setColor(new Color(16382457));
        g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
      }

    }
    else
    {
      g2d.setColor(new Color(7899801));
      g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
    }

    g2d.dispose();
  }
}
