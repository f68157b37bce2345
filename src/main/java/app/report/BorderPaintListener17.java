/*
 * Draws a 5-pixel blue rectangle around the shell's client area on every paint.
 * ProductImport.runWithProgressWindow attaches it to the progress window's shell.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener17 implements PaintListener
{
  private final Shell shell;
  private final Display display;

  BorderPaintListener17(Shell shell, Display display)
  {
    this.shell = shell;
    this.display = display;
  }

  public final void paintControl(PaintEvent event)
  {
    final Rectangle CLIENT_AREA = shell.getClientArea();
    // The color is created and disposed inside each paint call, so no native color handle outlives
    // the event.
    final Color BORDER_COLOR = new Color(display, new RGB(0x00, 0x00, 0xFF));
    event.gc.setLineWidth(5);
    event.gc.setForeground(BORDER_COLOR);
    event.gc.drawRectangle(0, 0, CLIENT_AREA.width, CLIENT_AREA.height);
    BORDER_COLOR.dispose();
  }
}
