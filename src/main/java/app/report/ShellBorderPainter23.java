/*
 * Draws a 5-pixel blue rectangle along the edges of the progress shell's client area each time
 * that shell repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ShellBorderPainter23 implements PaintListener
{
  private final ReportProgressDialog7 dialog; 
  
  ShellBorderPainter23(ReportProgressDialog7 dialog7)
  {
    dialog = dialog7;
  }
  
  public final void paintControl(final PaintEvent evt)
  {
    Rectangle clientArea = dialog.shell.getClientArea();
    evt.gc.setLineWidth(5);
    evt.gc.setForeground(dialog.display.getSystemColor(SWT.COLOR_BLUE));
    evt.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
  }
}
