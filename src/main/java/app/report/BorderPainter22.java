/*
 * Paints a 5-pixel blue frame around the ReportDialog2 shell's client area. The shell and display
 * are read from the owner at each paint, so the frame follows later size changes.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter22 implements PaintListener
{
  private ReportDialog2 owner;

  BorderPainter22(ReportDialog2 owner)
  {
    this.owner = owner;
  }

  public final void paintControl(final PaintEvent e)
  {
    Rectangle rect = owner.shell.getClientArea();
    e.gc.setLineWidth(5);
    try
    {
      e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLUE));
      e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }
    finally
    {
    }
  }
}
