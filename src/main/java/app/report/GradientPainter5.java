/*
 * Paints the control's background as a vertical white-to-cyan gradient. The drawing goes through
 * the owner's lastState Java2D buffer: prepareBuffer is called with the event's GC, the fill goes
 * to its Graphics2D, and then drawTo is called with the same GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientPainter5 implements PaintListener {
  private BankAccountWindow owner; // 指定所屬的類別

  GradientPainter5(BankAccountWindow owner) {
    this.owner = owner; // 記錄所屬的類別
  }

  public final void paintControl(final PaintEvent event) {
    Point point = ((Control) event.getSource()).getSize();

    // 直接採用事件所指定的繪圖內容類別
    GC gc = event.gc;

    owner.lastState.prepareBuffer(gc);

    Graphics2D graphics2d = owner.lastState.getGraphics();

    // Both gradient points share the mid-width x, so the colour changes only with y.
    Paint rect = new GradientPaint(point.x / 2.0F, 0.0F, Color.white, point.x / 2.0F,
        point.y, Color.cyan);

    graphics2d.setPaint(rect);
    graphics2d.fillRect(0, 0, point.x, point.y);

    owner.lastState.drawTo(gc);
  }
}
