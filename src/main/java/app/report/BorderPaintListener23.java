/*
 * Paints a five-pixel blue rectangle around the client area of the progress dialog's shell. It
 * takes the shell and display from the dialog on each paint, so the frame follows the current
 * shell size.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPaintListener23 implements PaintListener {
  
  private ProgressDialog6 dialog;
  
  BorderPaintListener23(ProgressDialog6 owner) {
    dialog = owner;
  }
  
  public final void paintControl(PaintEvent event) {
    Rectangle rect = dialog.shell.getClientArea();
    event.gc.setLineWidth(5);
    // A new Color object is created on every paint call and disposed after drawing.
    Color color = new Color(dialog.display,
      new RGB(0,0,255));
    event.gc.setForeground(color);
    event.gc.drawRectangle(0,0,rect.width,rect.height);                      
    color.dispose();
  }
  
}
