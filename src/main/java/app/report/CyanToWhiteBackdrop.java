/*
 * Paints a control's background as a vertical gradient, cyan at the top fading to white at the
 * bottom, drawing through the Java2D buffer kept in the owning window's state.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class CyanToWhiteBackdrop implements PaintListener
{
  CyanToWhiteBackdrop(RecordWindow parent)
  {
    super();
    owner = parent;
  }       
  
  public final void paintControl(PaintEvent event)
  {
    Control control = (Control)event.getSource();
    Point size = control.getSize();         
    GC gc = event.gc;

    // Drawing goes into the Graphics2D that owner.state hands out after prepareBuffer(gc), and
    // drawTo(gc) passes the result to the SWT GC, so the three calls keep this order.
    owner.state.prepareBuffer(gc);
    Graphics2D graphics = owner.state.getGraphics();
    
    // Both gradient points sit at the horizontal centre, so colour changes only with y; on a
    // 200-pixel-high control, row 100 is halfway between cyan and white.
    GradientPaint paint = new GradientPaint(size.x/2.0F, 0, Color.CYAN, size.x/2.0F, size.y, Color.WHITE);
    graphics.setPaint(paint);
    graphics.fillRect(0, 0, size.x, size.y);

    owner.state.drawTo(gc);
  }
  
  private RecordWindow owner; 
}
