/*
 * Paints a control's background as a vertical gradient, white at the top and cyan at the bottom.
 * It draws with AWT into window.cache's buffer, prepared first, then copies that buffer onto the
 * SWT graphics context.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter27 implements PaintListener
{
  private final CancelInvoiceWindow window;
  
  GradientBackgroundPainter27(CancelInvoiceWindow w)
  {
    window = w;
  }
  
  public final void paintControl(final PaintEvent evt)
  {
    Point pt = ((Control)evt.getSource()).getSize();

    org.eclipse.swt.graphics.GC gc = evt.gc;
    window.cache.prepareBuffer(gc);
    java.awt.Graphics2D g2d = window.cache.getGraphics();
    // Both gradient points share x = width/2, so the color changes only with y.
    java.awt.Paint gradient = new java.awt.GradientPaint(((float)pt.x)/2,0,java.awt.Color.WHITE,((float)pt.x)/2,pt.y,java.awt.Color.CYAN);
    g2d.setPaint(gradient);
    g2d.fillRect(0,0,pt.x,pt.y);
    window.cache.drawTo(gc);
  }
}
