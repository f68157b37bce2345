/*
 * Fills the painted control with a vertical white-to-magenta gradient using AWT. The SWT GC goes
 * to form.sorter.prepareBuffer, the gradient is painted into the Graphics2D from getGraphics, and
 * drawTo puts the result back on the GC, so these three calls must stay in that order.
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

// ToolBarPaintListener
final class ToolBarPaintListener3 implements PaintListener {
  private MonthlyReportWindow form;

  ToolBarPaintListener3(MonthlyReportWindow form) {
    this.form = form;
  }

  public final void paintControl(PaintEvent e) {
    Control ctl = (Control) e.getSource();
    Point p = ctl.getSize();

    // SWT GC地圖塊
    GC gc = e.gc;

    // GC地圖塊作為底圖給AWT創建圖像
    form.sorter.prepareBuffer(gc);

    // 取AWT Graphics2D圖形
    Graphics2D g = form.sorter.getGraphics();

    // AWT GradientPaint漸層
    GradientPaint paint = new GradientPaint(
      p.x / 2f, 0, Color.WHITE, p.x / 2f, p.y, Color.MAGENTA);

    // AWT GradientPaint漸層畫板
    g.setPaint(paint);

    // AWT Graphics2D畫圖像
    g.fillRect(0, 0, p.x, p.y);

    // 拷貝AWT Graphics2D圖像到SWT Graphics圖像
    form.sorter.drawTo(gc);
  }
}
