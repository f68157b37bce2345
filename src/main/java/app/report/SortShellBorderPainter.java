package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a blue border, five pixels wide, around the sort progress shell.
 */
final class SortShellBorderPainter implements PaintListener {
   private final Shell shell;
   private final Display display;

   SortShellBorderPainter(SortProgressListener3 owner, Shell shell, Display display) {
      this.shell= shell;
      this.display= display;
   }

   public void paintControl(PaintEvent event) {
      Rectangle clientArea = shell.getClientArea();
      event.gc.setLineWidth(5);
      // A new Color is made on every paint and disposed after drawing.
      Color color = new Color(display, new RGB(0,0,255));
      event.gc.setForeground(color);
      // The rectangle spans the whole client area, so half of the line width falls outside it.
      event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
      color.dispose();
   }
}
