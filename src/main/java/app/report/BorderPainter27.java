/*
 * Paints a thick blue frame on a shell, redrawn on each paint event from the shell's current
 * client area so the outline follows resizes.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter27 implements PaintListener {

  private final Shell shell;

  private final Display display;

  BorderPainter27(SortListener2 sortListener, Shell shell, Display display) {
    this.shell = shell;
    this.display = display;
  }

  @Override
  public final void paintControl(PaintEvent e) {
    Rectangle rectangle = shell.getClientArea();
    // Width and colour must be set before drawRectangle, which uses the GC's current settings.
    e.gc.setLineWidth(5);
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    e.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
  }

}
