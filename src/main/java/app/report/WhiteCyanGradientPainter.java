/*
 * Paints the source control's background as a vertical gradient, white at the top and cyan at the
 * bottom. The gradient is drawn with AWT into the owner's rowCache buffer, which is then
 * transferred onto the paint event's SWT GC.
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

final class WhiteCyanGradientPainter implements PaintListener {
   private ReportWindow2 owner;
   
   WhiteCyanGradientPainter(ReportWindow2 tableAbstractViewer8) {
      this.owner = tableAbstractViewer8;
   }
   
   public final void paintControl(PaintEvent event) {
      Control tableControl = ((Control) event.getSource());
      Point tableControlSize = tableControl.getSize();
      GC tableControlGc = event.gc;
      // The buffer is prepared for this GC before drawing, and drawTo runs last, after the fill.
      this.owner.rowCache.prepareBuffer(tableControlGc);
      Graphics2D g2d = this.owner.rowCache.getGraphics();
      // The colours are reversed compared with the cyan-to-white painters. Both points sit at half
      // the width, so a 200x100 control runs from white at (100,0) to cyan at (100,100).
      float x1 = tableControlSize.x / 2.0f;
      GradientPaint gradient = new GradientPaint(x1, 0.0f, Color.WHITE, x1, tableControlSize.y, Color.CYAN);
      g2d.setPaint(gradient);
      g2d.fillRect(0, 0, tableControlSize.x, tableControlSize.y);
      this.owner.rowCache.drawTo(tableControlGc);
   }
}
