/*
 * Fills the painted control with a vertical white-to-magenta gradient drawn through Java2D. The
 * host's formatter sits between the event's SWT GC and an AWT Graphics2D: the buffer is prepared,
 * filled, then drawn back.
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

final class GradientBackgroundPainter6 implements PaintListener {
  private MonthReportWindow host;
  
  GradientBackgroundPainter6(MonthReportWindow host) {
    this.host = host;
  }
  
  public final void paintControl(PaintEvent event) {
    Control control = (Control)event.getSource();
    Point size = control.getSize();
    GC gc = event.gc;
    this.host.formatter.prepareBuffer(gc);
    Graphics2D g2d = this.host.formatter.getGraphics();
    // The gradient runs down the horizontal centre line, white at y 0 and magenta at the control's
    // height, so the colour varies only vertically.
    GradientPaint gp = new GradientPaint(size.x / 2.0F, 0.0F, Color.WHITE, size.x / 2.0F, size.y, Color.MAGENTA);
    g2d.setPaint(gp);
    g2d.fillRect(0, 0, size.x, size.y);
    this.host.formatter.drawTo(gc);
  }
}
