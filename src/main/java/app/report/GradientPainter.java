/*
 * Paints RangeSettingsDialog2's row area with a vertical gradient, yellow at the top to white at
 * the bottom. The gradient is drawn with Java2D into the dialog's shared SwtImageBuffer and then
 * copied onto the SWT graphics context.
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

final class GradientPainter implements PaintListener {

	private RangeSettingsDialog2 dialog;

	GradientPainter(final RangeSettingsDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	public final void paintControl(final PaintEvent e) {
		final Control c = (Control) e.getSource();
		Point p = c.getSize();
		final GC gc = e.gc;
		// The buffer must be prepared for this GC before its Graphics2D is fetched, and drawTo
		// copies the result only after the fill.
		dialog.painter.prepareBuffer(gc);
		final Graphics2D g2d = dialog.painter.getGraphics();
		// Both gradient points share x = width / 2, so the colour changes only with height.
		final GradientPaint gp = new GradientPaint(p.x / 2f, 0f, Color.YELLOW, p.x / 2f, p.y, Color.WHITE);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, p.x, p.y);
		dialog.painter.drawTo(gc);
	}
}
