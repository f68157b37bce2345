/*
 * Fills the painted control with a vertical gradient. The owner's records object is given the
 * event GC through prepareBuffer and supplies a Java 2D Graphics2D to draw on. Its drawTo method
 * then writes the result back to the same GC.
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

final class GradientPainter7 implements PaintListener {
   private ReportView owner;

   GradientPainter7(ReportView window) {
      this.owner = window;
   }

   public final void paintControl(PaintEvent evt) {
      Control control = (Control)evt.getSource();
      Point size = control.getSize();
      GC gc;
      this.owner.records.prepareBuffer(gc = evt.gc);
      Graphics2D graphics = this.owner.records.getGraphics();
      // Both gradient points sit at the horizontal centre, so the colour changes only from top to
      // bottom: white at y=0 and magenta at the control's height.
      GradientPaint paint = new GradientPaint((float)size.x / 2.0F, 0.0F, Color.WHITE, (float)size.x / 2.0F, (float)size.y, Color.MAGENTA);
      graphics.setPaint(paint);
      graphics.fillRect(0, 0, size.x, size.y);
      this.owner.records.drawTo(gc);
   }
}
