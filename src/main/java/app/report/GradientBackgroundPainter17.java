/*
 * Fills the painted control with a vertical gradient, cyan at the top and white at the bottom,
 * drawn with AWT through the owner's sortHelper. The buffer is prepared from the SWT GC, filled
 * through its Graphics2D, then copied back with drawTo.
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

/**
 * 繪製漸層色背景的監聽器
 */
final class GradientBackgroundPainter17 implements PaintListener {
  private OrderPanel owner;

  GradientBackgroundPainter17(OrderPanel owner) {
    this.owner = owner;
  }

  public final void paintControl(PaintEvent event) {
    Point size = ((Control) event.getSource()).getSize();
    GC gc = event.gc;
    this.owner.sortHelper.prepareBuffer(gc);
    Graphics2D graphics = this.owner.sortHelper.getGraphics();
    // Both gradient points share x = width / 2, so the colour changes only with height.
    GradientPaint paint = new GradientPaint((float) size.x / 2.0F, 0.0F, Color.CYAN, (float) size.x / 2.0F, (float) size.y,
        Color.WHITE);
    graphics.setPaint(paint);
    graphics.fillRect(0, 0, size.x, size.y);
    this.owner.sortHelper.drawTo(gc);
  }
}
