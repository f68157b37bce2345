/*
 * Paint listener that frames the sort progress shell with a blue line, 5 pixels wide, drawn over
 * its client area on each repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class SortShellBorderPainter implements PaintListener {
   private final Shell shell;
   private final Display display;

   SortShellBorderPainter(SortProgressListener3 owner, Shell shell, Display display) {
      this.shell= shell;
      this.display= display;
   }

   /**
    * The client area is read on every paint, so the frame always follows the shell's current size.
    */
   public void paintControl(PaintEvent event) {
      Rectangle clientArea = shell.getClientArea();
      event.gc.setLineWidth(5);
      event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
      event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
   }
}
