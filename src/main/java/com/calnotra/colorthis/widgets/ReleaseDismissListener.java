/*
 * Mouse listener that closes its owning BalloonPanel on button release and consumes click events.
 */
package com.calnotra.colorthis.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ReleaseDismissListener extends MouseAdapter
{
  private BalloonPanel owner;

  ReleaseDismissListener(BalloonPanel owner)
  {
    this.owner = owner;
  }

  public final void mouseClicked(MouseEvent e)
  {
    e.consume();
  }

  public final void mouseReleased(MouseEvent e)
  {
    owner.close();
  }
}
