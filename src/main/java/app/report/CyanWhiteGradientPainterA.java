/*
 * Fills the source control's background with a vertical gradient, cyan at the top and white at the
 * bottom. The gradient is drawn through AWT into the ReportWindow3 owner's config buffer, and that
 * buffer is then copied onto the paint event's GC.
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

final class CyanWhiteGradientPainterA implements PaintListener {
   private ReportWindow3 owner;
   
   CyanWhiteGradientPainterA(ReportWindow3 tableAbstractViewer) {
      this.owner = tableAbstractViewer;
   }
   
   public final void paintControl(PaintEvent event) {
      Control tableControl = ((Control) event.getSource());
      Point tableControlSize = tableControl.getSize();
      GC tableControlGc = event.gc;
      // The buffer is prepared for this GC first, drawn into next, and handed back through drawTo
      // last; the fill only becomes visible in that final step.
      this.owner.config.prepareBuffer(tableControlGc);
      Graphics2D g2d = this.owner.config.getGraphics();
      // Start and end share the horizontal midpoint, which makes the gradient purely vertical. A
      // 300x60 control goes from cyan at (150,0) to white at (150,60).
      float x1 = tableControlSize.x / 2.0f;
      GradientPaint gradient = new GradientPaint(x1, 0.0f, Color.CYAN, x1, tableControlSize.y, Color.WHITE);
      g2d.setPaint(gradient);
      g2d.fillRect(0, 0, tableControlSize.x, tableControlSize.y);
      this.owner.config.drawTo(tableControlGc);
   }
}
