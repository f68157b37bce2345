/*
 * Draws a five-pixel blue rectangle around the shell's client area on every repaint. The client
 * size is read at paint time, so the border follows any resize of the shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 視窗邊框繪製器
 * 繪製藍色邊框
 */
final class BorderPaintListener16 implements PaintListener {
  private final Shell shell;
  private final Display display;

  BorderPaintListener16(OrderPanel form, Shell targetShell, Display targetDisplay) {
    this.shell = targetShell;
    this.display = targetDisplay;
  }

  public final void paintControl(PaintEvent paintEvent) {
    Rectangle bounds;
    // The pen width and colour are set on the GC supplied with this paint event, so they apply
    // only to this drawing pass.
    paintEvent.gc.setLineWidth(5);
    paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    paintEvent.gc.drawRectangle(0, 0, (bounds = shell.getClientArea()).width, bounds.height);
  }
}
