/*
 * Paints a five-pixel blue frame around the client area of the shell it was built with, on every
 * repaint of the control it listens to. The window argument is accepted but not stored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter29 implements PaintListener {
   private final Shell shell;
   private final Display display;

   BorderPainter29(ReportView window, Shell shell, Display display) {
      this.shell = shell;
      this.display = display;
   }

   public final void paintControl(PaintEvent event) {
      Rectangle clientArea = this.shell.getClientArea();
      event.gc.setLineWidth(5);
      event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
      // The frame is drawn with the event's GC using the client size read at paint time.
      event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
   }
}
