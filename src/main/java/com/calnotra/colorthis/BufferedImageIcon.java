/*
 * Swing icon that draws a loaded or given image scaled into a square whose side is size.
 */
package com.calnotra.colorthis;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;

final class BufferedImageIcon
  implements Icon
{
  private int size = 32;
  private BufferedImage image;

  BufferedImageIcon(URL url, int size)
  {
    this.size = size;
    try
    {
      this.image = ImageIO.read(url);
    }
    catch (IOException ex)
    {
      // On a read failure the trace is printed and image stays null.
      ex.printStackTrace();
    }
  }

  public BufferedImageIcon(BufferedImage image)
  {
    this.image = image;
    // Takes its side from the image width, so a 64×32 image paints as a 64×64 square, stretched
    // vertically.
    size = this.image.getWidth();
  }

  public final BufferedImage getImage()
  {
    return image;
  }

  public final int getIconHeight()
  {
    return size;
  }

  public final int getIconWidth()
  {
    return size;
  }

  public final void paintIcon(Component c, Graphics g, int x, int y)
  {
    g.drawImage(image, x, y, x + size, y + size, 0, 0, image.getWidth(), image.getHeight(), null);
  }
}
