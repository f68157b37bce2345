/*
 * Paints a 5-pixel blue frame around the progress dialog's client area on every paint. It reads
 * the shell and display from the owning ReportProgressDialog, so those fields must be set before
 * it runs.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPaintListener6
  implements PaintListener
{
  private ReportProgressDialog owner;
  
  BorderPaintListener6(ReportProgressDialog dialog)
  {
    this.owner = dialog;
  }
  
  public final void paintControl(PaintEvent event)
  {
    Rectangle clientArea = this.owner.shell.getClientArea();
    event.gc.setLineWidth(5);
    event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_BLUE));
    event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
  }
}
