package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a blue border, five pixels wide, around a dialog shell; the owner argument is not kept.
 */
final class DialogBorderPainter implements PaintListener {
   private final Shell shell;
   private final Display display;

   DialogBorderPainter(TableEditorThread owner, Shell shell, Display display) {
      this.shell= shell;
      this.display= display;
   }

   public void paintControl(PaintEvent event) {
      Rectangle clientArea = shell.getClientArea();
      event.gc.setLineWidth(5);
      // A new Color is made on every paint and disposed after drawing.
      Color color = new Color(display, new RGB(0,0,255));
      event.gc.setForeground(color);
      event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
      color.dispose();
   }
}
