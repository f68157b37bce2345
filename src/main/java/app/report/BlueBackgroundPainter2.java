/*
 * Fills the painted control with a vertical white-to-blue gradient, drawing it off-screen in the
 * owning window's shared image buffer and then copying that buffer onto the event's GC.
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

final class BlueBackgroundPainter2  implements PaintListener {
	private InvoiceEditWindow owner;
	BlueBackgroundPainter2(InvoiceEditWindow o) {
		super();
		owner = o;
	}
	public final void paintControl(PaintEvent event) {
		Point pts = ((Control)event.getSource()).getSize();
		GC gc = event.gc;
		owner.painter.prepareBuffer(gc);
		Graphics2D g2d = owner.painter.getGraphics();
		// Both gradient points sit at mid-width, so the colour changes only with height, from the
		// top edge to the bottom edge.
		g2d.setPaint(new GradientPaint(pts.x / 2f, 0f, Color.white,
					pts.x/2f, pts.y, Color.blue));
		g2d.fillRect(0, 0, pts.x, pts.y);
		owner.painter.drawTo(gc);
	}
}
