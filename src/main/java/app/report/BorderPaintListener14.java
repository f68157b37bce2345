/*
 * Draws a 5-pixel blue outline around the shell's client area on every paint event it receives,
 * using the event's own GC; the ReportWindow2 constructor argument is not stored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener14 implements PaintListener {
   private final Shell shell;
   private final Display display;
   
   BorderPaintListener14(ReportWindow2 reportWindow2, Shell shell, Display display) {
      this.shell = shell;
      this.display = display;
   }
   
   public final void paintControl(PaintEvent event) {
      Rectangle clientArea = this.shell.getClientArea();
      event.gc.setLineWidth(5);
      event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
      // Starts at the origin and takes the current client-area width and height, so the outline
      // follows the shell when it is resized.
      event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
   }
}
