/*
 * Paints a five-pixel blue rectangle around the shell's client area on every paint event. It reads
 * the client size again each time, so the frame follows the shell's current size.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener4 implements PaintListener {

  private final Shell shell;
  private final Display display;

  BorderPaintListener4(Shell sh, Display disp) {
    shell = sh;
    display = disp;
  }

  public final void paintControl(PaintEvent e) {
    Rectangle rect = shell.getClientArea();
    e.gc.setLineWidth(5);
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    e.gc.drawRectangle(0, 0, rect.width, rect.height);
  }

}
