/*
 * Paints a white-to-cyan vertical gradient over the whole source control. owner.painter is set up
 * on the event's GC, Java2D fills through its Graphics2D, and drawTo then copies the buffer onto
 * the GC.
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

final class GradientPaintListener8 implements PaintListener {
	private ShiftWindow owner;

	GradientPaintListener8(ShiftWindow window) {
		this.owner = window;
	}

	public final void paintControl(PaintEvent paintEvent) {
		Point size = ((Control) paintEvent
				.getSource()).getSize();
		GC gc = paintEvent.gc;
		this.owner.painter.prepareBuffer(gc);
		Graphics2D graphics = this.owner.painter.getGraphics();
		// The start and end points share the mid-width x, so the colour varies only from top
		// (white) to bottom (cyan).
		GradientPaint gradient = new GradientPaint(
				(float) size.x / 2.0F, 0.0F, Color.WHITE,
				(float) size.x / 2.0F, size.y, Color.CYAN);
		graphics.setPaint(gradient);
		graphics.fillRect(0, 0, size.x, size.y);
		this.owner.painter.drawTo(gc);
	}
}
