/*
 * Paint listener that strokes a 5-pixel blue rectangle around a shell, spanning from the origin to
 * the client area's width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class OutlinePainter implements PaintListener {
  OutlinePainter(Shell shell, Display display) {
    this.shell = shell;
    this.display = display;
  }

  public final void paintControl(PaintEvent e) {
    // The client area is taken at paint time, so the rectangle tracks the shell's size as it is
    // resized.
    Rectangle rect = shell.getClientArea();
    e.gc.setLineWidth(5);
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    e.gc.drawRectangle(0, 0, rect.width, rect.height);
  }

  private final Shell shell;
  private final Display display;
}
