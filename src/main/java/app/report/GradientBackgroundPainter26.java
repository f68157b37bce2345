/*
 * Fills the painted control with a vertical gradient from white at the top to cyan at the bottom,
 * drawn through the owner's lock object: it prepares a buffer for the SWT GC, hands out an AWT
 * Graphics2D, then copies the result back.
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

final class GradientBackgroundPainter26 implements PaintListener {
	
	private InvoiceRangeDialog3 owner;

	GradientBackgroundPainter26(InvoiceRangeDialog3 owner) {
		this.owner = owner;
	}

	public final void paintControl(PaintEvent event) {
		final Control c = (Control)event.getSource();
		Point size = c.getSize();
		GC gc = event.gc;
		this.owner.lock.prepareBuffer(gc);
		Graphics2D g = this.owner.lock.getGraphics();
		// Both gradient points share x at half the width, so the colour changes only with height.
		g.setPaint (new GradientPaint (size.x / 2.0f, 0, Color.WHITE, size.x / 2.0f, size.y, Color.CYAN));
		g.fillRect (0, 0, size.x, size.y);
		this.owner.lock.drawTo(gc);
	}
}
