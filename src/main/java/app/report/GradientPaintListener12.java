/*
 * Fills the painted control with a white-to-magenta gradient through the window's counter object.
 * The steps run in this order: prepareBuffer with the SWT GC, paint into the Graphics2D it
 * returns, then drawTo with the same GC.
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

final class GradientPaintListener12 implements PaintListener {
	private InvoiceEditorWindow panel;

	GradientPaintListener12(InvoiceEditorWindow panel) {
		this.panel = panel;
	}

	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point point = control.getSize();
		GC gc = e.gc;
		panel.counter.prepareBuffer(gc);
		Graphics2D g2d = panel.counter.getGraphics();
		float f = point.x / 2.0F;
		// Both gradient points sit at x = width/2, so the colour changes only with y. For a
		// 200x100 control it runs from white at (100,0) to magenta at (100,100).
		g2d.setPaint(new GradientPaint(f, 0.0F, Color.WHITE, point.x / 2.0F, point.y, Color.MAGENTA));
		g2d.fillRect(0, 0, point.x, point.y);
		panel.counter.drawTo(gc);
	}
}
