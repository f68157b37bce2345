/*
 * Fills a control with a vertical white-to-cyan gradient by drawing through AWT Graphics2D into
 * the window's shared cache buffer, then copying that buffer to the SWT GC.
 */
package app.report;

import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientPaintListener9 implements PaintListener {
	private CustomerTableWindow window;

	GradientPaintListener9(CustomerTableWindow owner) {
		this.window = owner;
	}

	public final void paintControl(PaintEvent e) {
		Control widget = (Control) e.getSource();

		Point size = widget.getSize();
		GC gc = e.gc;
		// The buffer must be prepared for this GC before its Graphics2D is fetched, and drawTo
		// runs only after the fill.
		this.window.cache.prepareBuffer(gc);
		Graphics2D g2d = this.window.cache.getGraphics();

		// Both gradient points sit at mid-width, at y 0 and at the control's height, so the colour
		// changes only vertically.
		GradientPaint gradient1 = new GradientPaint(size.x / 2F, 0F,
				java.awt.Color.WHITE, size.x / 2F, size.y, java.awt.Color.CYAN);

		g2d.setPaint(gradient1);
		g2d.fillRect(0, 0, size.x, size.y);
		this.window.cache.drawTo(gc);
	}
}
