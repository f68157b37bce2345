/*
 * Prepares the owner's options buffer for the event GC, fills the whole control on its Graphics2D
 * with a white-to-cyan gradient, then calls drawTo on the same GC; it is the cyan-white painter
 * with the colors swapped.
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

final class GradientWhiteCyanPainter implements PaintListener {
  private PointDataViewer owner;
  
  GradientWhiteCyanPainter( PointDataViewer owner ) {
    this.owner = owner;
  }
  
  public final void paintControl( PaintEvent event ) {
    Control control = (Control)event.getSource();
    Point size = control.getSize();
    GC gc = event.gc;
    owner.options.prepareBuffer( gc );
    Graphics2D g = owner.options.getGraphics();
    // Equal x endpoints make the gradient purely vertical, white at the top.
    GradientPaint paint = new GradientPaint( size.x / 2.0f, 0.0f, Color.WHITE, size.x / 2.0f, size.y, Color.CYAN );
    g.setPaint( paint );
    g.fillRect( 0, 0, size.x, size.y );
    owner.options.drawTo( gc );
  }
}
