/*
 * Fills the control it paints with a vertical white-to-cyan gradient, drawn through AWT on the
 * window's shared helper buffer and then copied to the SWT GC.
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

final class GradientBackgroundPainter22 implements PaintListener {
	private OilTableWindow window;

	GradientBackgroundPainter22(OilTableWindow window) {	
		this.window=window;
	}

	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point size = control.getSize();
		GC gc = e.gc;
		window.helper.prepareBuffer(gc);
		Graphics2D g2d = window.helper.getGraphics();
		// Both gradient points sit at x = width/2, so the color changes only from top to bottom:
		// white at y 0 and cyan at the bottom edge. The order is: prepare the buffer, fill it
		// through its Graphics2D, then call drawTo.
		g2d.setPaint(new GradientPaint((float) size.x / 2, 0, Color.WHITE, (float) size.x / 2, size.y, Color.CYAN));
		g2d.fillRect(0, 0, size.x, size.y);
		window.helper.drawTo(gc);
	}
}
