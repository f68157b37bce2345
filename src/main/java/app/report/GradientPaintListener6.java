/*
 * On each paint, fills the whole source control through owner.resources. prepareBuffer binds it to
 * the event's GC, Java2D paints into its Graphics2D, and drawTo copies the result onto the GC, in
 * that order.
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

/* 按鈕列背景：白到青色的垂直漸層 */
final class GradientPaintListener6 implements PaintListener {
	private ShiftReport owner;

	GradientPaintListener6(ShiftReport owner) {
		this.owner = owner;
	}

	public final void paintControl(PaintEvent event) {
		Point point = ((Control) event.getSource()).getSize();
		GC gc = event.gc;
		owner.resources.prepareBuffer(gc);
		Graphics2D graphics2d = owner.resources.getGraphics();
		// Both gradient points sit at mid-width, so the colour changes only with height: white at
		// y 0 and cyan at the bottom edge.
		graphics2d.setPaint(new GradientPaint(point.x / 2.0F, 0.0F, Color.white, point.x / 2.0F, point.y, Color.cyan));
		graphics2d.fillRect(0, 0, point.x, point.y);
		owner.resources.drawTo(gc);
	}
}
