/*
 * Prints a single page whose content comes from a PrintRenderer, centered in the imageable area.
 * Each print call resizes the renderer to that area and moves the origin so the renderer's size
 * sits in the middle. It then draws the content, rendered on the first call and taken from the
 * cached image afterwards, and puts the banner and small print on top. Finally it restores the
 * caller's transform.
 */
package com.calnotra.colorthis;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.util.concurrent.Future;

final class PagePrinter
  implements Printable
{
  private PrintRenderer renderer;
  private Future pending;
  private BufferedImage rendered;

  PagePrinter(PrintRenderer renderer, Future pending)
  {
    this.renderer = renderer;
    this.pending = pending;
    rendered = null;
  }

  public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    throws PrinterAbortException
  {
    // Only page 0 exists.
    if (pageIndex > 0)
    {
      return NO_SUCH_PAGE;
    }

    Graphics2D graphics2d = (Graphics2D)graphics;
    // Saved so the centering translate does not carry over into the caller's later drawing.
    AffineTransform transform = graphics2d.getTransform();

    int width = (int)pageFormat.getImageableWidth();
    int height = (int)pageFormat.getImageableHeight();

    // Must come before the getWidth and getHeight calls that the centering uses.
    renderer.updateSize(width, height);

    // With an imageable width of 468 and getWidth() of 400, the image starts 34 points right of
    // imageableX.
    graphics2d.translate(pageFormat.getImageableX() + (width - renderer.getWidth()) / 2,
      pageFormat.getImageableY() + (height - renderer.getHeight()) / 2);

    // The first pass renders the image; later passes reuse the cached result
    if (rendered == null)
    {
      rendered = renderer.render(pending, graphics2d);
      if (rendered == null)
      {
        // A null render result ends the job with a PrinterAbortException.
        throw new PrinterAbortException();
      }
    }
    else
    {
      graphics.drawImage(rendered, 0, 0, renderer.getWidth(), renderer.getHeight(), 0, 0,
        rendered.getWidth(), rendered.getHeight(), null);
    }


    renderer.drawBanner(graphics2d);
    renderer.drawSmallPrint(graphics2d);

    graphics2d.setTransform(transform);

    return PAGE_EXISTS;
  }
}
