package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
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
    // A 5-pixel line centred on the client-area edge, so only part of its width shows inside the
    // shell.
    Rectangle clientArea = dialog.shell.getClientArea();
    evt.gc.setLineWidth(5);
    Color color = new Color(dialog.display,new RGB(0,0,255));
    evt.gc.setForeground(color);
    evt.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    color.dispose();
  }
}
