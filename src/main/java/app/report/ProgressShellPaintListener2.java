package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue frame around the given shell; the frame argument is not used, and a new
 * Color is created on every paint call and disposed after drawing.
 */
final class ProgressShellPaintListener2 implements PaintListener {
  private final Shell shell;
  private final Display display;
 
  ProgressShellPaintListener2(TankTestFrame frame,Shell aShell,Display aDisplay) {
    this.shell = aShell;
    this.display = aDisplay;
  }
   
  public final void paintControl(PaintEvent event) {
    Rectangle rect = shell.getClientArea();
    event.gc.setLineWidth(5);
    Color color = new Color(display,
      new RGB(0,0,255));
    event.gc.setForeground(color);
    event.gc.drawRectangle(0,0,rect.width,rect.height);                         
    color.dispose();
  }
}
