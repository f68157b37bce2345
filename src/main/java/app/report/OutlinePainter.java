package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Paints a 5 pixel blue border over the shell's client area.
 */
final class OutlinePainter implements PaintListener {
  OutlinePainter(Shell shell, Display display) {
    this.shell = shell;
    this.display = display;
  }

  public final void paintControl(PaintEvent e) {
    Rectangle rect = shell.getClientArea();
    e.gc.setLineWidth(5);
    // A fresh Color is created on every paint and disposed after drawing.
    Color color = new Color(display, new RGB(0, 0, 255));
    e.gc.setForeground(color);
    // The width and height come from the shell, not from the painted control.
    e.gc.drawRectangle(0, 0, rect.width, rect.height);
    color.dispose();
  }

  private final Shell shell;
  private final Display display;
}
