/*
 * Paints a 5-pixel blue rectangle outline from the origin, sized to the shell's client area, each
 * time the control it listens on is painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

// ProgressPaintListener
final class ProgressPaintListener7 implements PaintListener {
  private final Shell shell;
  private final Display display;

  ProgressPaintListener7(MonthlyReportWindow form, Shell shell, Display display) {
    this.shell = shell;
    this.display = display;
  }

  public final void paintControl(PaintEvent event) {
    // The size comes from the shell, not from the painted control, so the frame follows the shell.
    Rectangle rect = shell.getClientArea();
    event.gc.setLineWidth(5);
    event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    event.gc.drawRectangle(0, 0, rect.width, rect.height);
  }
};
