/*
 * Gives the source control a top-to-bottom cyan-to-white gradient background. It renders with AWT
 * Graphics2D into the ReportWindow2 owner's rowCache and then draws that buffer onto the SWT GC
 * supplied with the paint event.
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

final class CyanWhiteGradientPainterB implements PaintListener {
   private ReportWindow2 owner;
   
   CyanWhiteGradientPainterB(ReportWindow2 tableAbstractViewer7) {
      this.owner = tableAbstractViewer7;
   }
   
   public final void paintControl(PaintEvent event) {
      Control tableControl = ((Control) event.getSource());
      Point tableControlSize = tableControl.getSize();
      GC tableControlGc = event.gc;
      // The same three-step order is kept here: prepare the buffer for the event's GC, paint into
      // its Graphics2D, then transfer it with drawTo once the rectangle is filled.
      this.owner.rowCache.prepareBuffer(tableControlGc);
      Graphics2D g2d = this.owner.rowCache.getGraphics();
      // Fixing x at half the width for both endpoints keeps the blend vertical. For example, a
      // 120x40 control blends from cyan at (60,0) to white at (60,40).
      float x1 = tableControlSize.x / 2.0f;
      GradientPaint gradient = new GradientPaint(x1, 0.0f, Color.CYAN, x1, tableControlSize.y, Color.WHITE);
      g2d.setPaint(gradient);
      g2d.fillRect(0, 0, tableControlSize.x, tableControlSize.y);
      this.owner.rowCache.drawTo(tableControlGc);
   }
}
