/*
 * Uses the same buffered AWT gradient fill as GradientBackgroundPainter17 but inverted, white at
 * the top fading to cyan at the bottom. prepareBuffer must run before getGraphics, and drawTo
 * after the fill, so that the result reaches the SWT GC.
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
final class ReverseGradientPainter implements PaintListener {
  private OrderPanel owner;

  ReverseGradientPainter(OrderPanel owner) {
    this.owner = owner;
  }

  public final void paintControl(PaintEvent event) {
    Point size = ((Control) event.getSource()).getSize();
    GC gc = event.gc;
    this.owner.sortHelper.prepareBuffer(gc);
    Graphics2D graphics = this.owner.sortHelper.getGraphics();
    GradientPaint paint = new GradientPaint((float) size.x / 2.0F, 0.0F, Color.WHITE, (float) size.x / 2.0F, (float) size.y,
        Color.CYAN);
    graphics.setPaint(paint);
    // Covers the whole control from its origin, using the size read at paint time.
    graphics.fillRect(0, 0, size.x, size.y);
    this.owner.sortHelper.drawTo(gc);
  }
}
