/*
 * Fills the painted control with a white-to-cyan gradient drawn through AWT on the panel's
 * rangeModel. prepareBuffer receives the GC, getGraphics then supplies the Graphics2D that is
 * filled, and drawTo hands the result back to the same GC, in that order.
 */
package app.report;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Control;

final class GradientPaintListener10 implements PaintListener
{
  private ShiftTableWindow panel;

  GradientPaintListener10(ShiftTableWindow panel)
  {
    this.panel = panel;
  }

  public final void paintControl(org.eclipse.swt.events.PaintEvent paintEvent)
  {
    Control control = (Control)paintEvent.getSource();
    org.eclipse.swt.graphics.Point point = control.getSize();
    org.eclipse.swt.graphics.GC gc = paintEvent.gc;

    panel.rangeModel.prepareBuffer(gc);

    java.awt.Graphics2D awtGraphics = panel.rangeModel.getGraphics();
    // Both gradient points sit at the horizontal centre, so the color changes only with y: white
    // at the top and cyan at the control's bottom edge.
    awtGraphics.setPaint(new java.awt.GradientPaint((float)point.x / 2, 0, java.awt.Color.WHITE, (float)point.x / 2, point.y, java.awt.Color.CYAN));
    awtGraphics.fillRect(0, 0, point.x, point.y);

    panel.rangeModel.drawTo(gc);
  }
}
