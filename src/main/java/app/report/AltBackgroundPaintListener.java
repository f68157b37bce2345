/*
 * Fills the control that raised the paint event with a vertical cyan-to-white gradient, drawing
 * into host.sharedState first and then copying that result onto the event's GC.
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

final class AltBackgroundPaintListener implements PaintListener {
	private DetailQueryWindow host;

	AltBackgroundPaintListener(DetailQueryWindow host) {
		this.host = host;
	}

	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point size = control.getSize();
		GC gc = e.gc;

		host.sharedState.prepareBuffer(gc);
		Graphics2D g2 = host.sharedState.getGraphics();
		// Both gradient points sit at mid-width, so the color changes only with y and each repaint
		// follows the control's current size.
		g2.setPaint(new GradientPaint(size.x / 2f, 0, Color.CYAN, size.x / 2f,
				size.y, Color.WHITE));
		g2.fillRect(0, 0, size.x, size.y);

		host.sharedState.drawTo(gc);
	}
}
