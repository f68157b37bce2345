/*
 * Paints the source control with a vertical gradient, white at the top and cyan at the bottom. The
 * window's painter is used in a fixed order: prepare its buffer on the event's GC, fill the buffer
 * through its Graphics2D, then draw it back to the GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientPaintListener14 implements PaintListener {
	private InvoiceEditWindow window;

	GradientPaintListener14(InvoiceEditWindow window) {
		this.window = window;
	}

	public final void paintControl(PaintEvent event) {
		org.eclipse.swt.graphics.GC gc;
		Point point = ((Control) event.getSource()).getSize();
		gc = event.gc;
		window.painter.prepareBuffer(gc);
		Graphics2D g2d;
		(g2d = window.painter.getGraphics()).setPaint(new GradientPaint(point.x / 2.0F, 0.0F, Color.WHITE, point.x / 2.0F, point.y, Color.CYAN));
		g2d.fillRect(0, 0, point.x, point.y);
		window.painter.drawTo(gc);
	}
}
