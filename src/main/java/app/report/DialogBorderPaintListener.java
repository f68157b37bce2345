/*
 * Draws a 5-pixel blue outline around the given shell's client area on every paint. The
 * ShiftTableWindow argument is not kept.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class DialogBorderPaintListener implements PaintListener
{
  private final Shell shell;
  private final Display display;

  DialogBorderPaintListener(ShiftTableWindow shiftTableWindow, Shell shell, Display display)
  {
    this.shell = shell;
    this.display = display;
  }

  public final void paintControl(PaintEvent paintEvent)
  {
    final Rectangle CLIENT_AREA = shell.getClientArea();
    // A new color is allocated for each paint event and disposed once the rectangle is drawn.
    // Disposing it before drawing would leave the GC with an unusable foreground.
    final Color BORDER_COLOR = new Color(display, new RGB(0x00, 0x00, 0xFF));
    paintEvent.gc.setLineWidth(5);
    paintEvent.gc.setForeground(BORDER_COLOR);
    paintEvent.gc.drawRectangle(0, 0, CLIENT_AREA.width, CLIENT_AREA.height);
    BORDER_COLOR.dispose();
  }
}
