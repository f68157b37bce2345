/*
 * Paints the control's background as a vertical gradient, white at the top to cyan at the bottom,
 * across its full current size. The drawing is done with Java2D on the view's helper buffer, which
 * is first prepared for this GC. Once filled, the buffer is copied back onto the SWT GC.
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

final class GradientPaintListener5 implements PaintListener {
	private ShiftReportView view;

	GradientPaintListener5(ShiftReportView shiftReportView) {
		view = shiftReportView;
	}

	public final void paintControl(PaintEvent e) {
		Point size = ((Control) e.getSource()).getSize();
		GC gc = e.gc;
		view.helper.prepareBuffer(gc);
		Graphics2D g2d = view.helper.getGraphics();

		g2d.setPaint(new GradientPaint(size.x / 2.0F, 0.0F, Color.WHITE, size.x / 2.0F, size.y, Color.CYAN));
		g2d.fillRect(0, 0, size.x, size.y);
		view.helper.drawTo(gc);
	}
}
