/*
 * Paints the control background as a vertical gradient from white at the top to red at the bottom,
 * drawing with Java2D into the window's buffer and then copying the result onto the SWT graphics
 * context.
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

final class GradientPaintListener13 implements PaintListener {

	private VoidWindow window;

	GradientPaintListener13(VoidWindow window) {
		this.window = window;

	}

	public final void paintControl(PaintEvent e) {

		/**
		 * Draw gradient on background
		 **/

		Point shellSize = ((Control) e.getSource()).getSize();
		GC gc = e.gc;

		// Mark the beginning of the paint operation
		window.settings.prepareBuffer(gc);
		Graphics2D g2d = window.settings.getGraphics();

		// Both gradient points sit at half the width, so the color changes only with height.
		GradientPaint gp = new GradientPaint(shellSize.x / 2F, 0F, Color.WHITE, shellSize.x / 2F, shellSize.y,
				Color.RED);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, shellSize.x, shellSize.y);

		// Mark the end of the paint operation
		window.settings.drawTo(gc);
	}
}
