/*
 * Paints a vertical white-to-cyan gradient over a control through owner.rangeSettings, which is
 * called in a fixed order. prepareBuffer first readies a buffer for the GC, getGraphics then hands
 * out a Java2D Graphics2D to draw on, and drawTo finally copies the result onto the GC.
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

final class GradientPainter8 implements PaintListener {

	private SalesWindow owner;

	GradientPainter8(SalesWindow salesWindow) {
		owner = salesWindow;
	}

	public final void paintControl(PaintEvent event) {
		Point      point      = ((Control) event.getSource()).getSize();
		GC         gc         = event.gc;
		owner.rangeSettings.prepareBuffer(gc);
		Graphics2D graphics2d = owner.rangeSettings.getGraphics();
		// Both gradient points sit on the horizontal centre, so the colour changes only from white
		// at the top to cyan at the bottom.
		graphics2d.setPaint       (new GradientPaint((float) point.x / 2.0F, 0.0F, Color.WHITE, (float) point.x / 2.0F, point.y, Color.CYAN));
		graphics2d.fillRect       (0, 0, point.x, point.y);
		owner.rangeSettings.drawTo(gc);
	}
}
