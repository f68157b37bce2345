/*
 * Gradient background painter drawn through the window's shared imageBuffer: the buffer is
 * prepared from the GC, filled with Java2D and copied back to the GC, in that order.
 */
package app.report;

import java.awt.Color;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class WhiteGradientPainter implements PaintListener {
	private ShiftReportWindow2 window;
	WhiteGradientPainter(ShiftReportWindow2 window) {
		this.window = window;
	}
	// Paints a vertical white-to-cyan gradient over the whole control.
	@Override
	public final void paintControl(PaintEvent event) {
		final Point p = ((Control)event.getSource()).getSize();
		final GC gc = event.gc;
		window.imageBuffer.prepareBuffer(gc);
		final Graphics2D g2D = window.imageBuffer.getGraphics();
		// Start and end share x = width/2, so the colour changes only down the control; on a
		// 300-pixel-tall control, the row at y = 150 is halfway between white and cyan.
		final java.awt.GradientPaint grad = new java.awt.GradientPaint(p.x/2.0F, 0, Color.WHITE, p.x/2.0F, p.y, Color.CYAN);
		g2D.setPaint(grad);
		g2D.fillRect(0, 0, p.x, p.y);
		window.imageBuffer.drawTo(gc);
	}
}
