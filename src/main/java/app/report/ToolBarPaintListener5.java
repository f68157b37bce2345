/*
 * Fills the toolbar control with a vertical white-to-cyan gradient, drawn on the host helper's AWT
 * Graphics2D buffer, which is prepared from the SWT GC first and copied back to it last.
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

final class ToolBarPaintListener5 implements PaintListener {
   private TankMonitor host;

   ToolBarPaintListener5(TankMonitor host) {
      this.host = host;
   }

   public final void paintControl(PaintEvent event) {
      Control control = (Control)event.getSource();
      Point size = control.getSize();
      GC gc = event.gc;
      this.host.helper.prepareBuffer(gc);
      Graphics2D g2d = this.host.helper.getGraphics();
      // Both gradient points sit at x = width/2, so the colour varies only vertically: a
      // 40-pixel-high bar is white at y 0 and cyan at y 40.
      g2d.setPaint(
        new GradientPaint(
            (float)size.x / 2.0F,
            0.0F,
            Color.WHITE,
            (float)size.x / 2.0F,
            (float)size.y,
            Color.CYAN
        )
      );
      g2d.fillRect(0, 0, size.x, size.y);
      this.host.helper.drawTo(gc);
   }
}
