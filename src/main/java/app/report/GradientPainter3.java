/*
 * Fills the painted control with a vertical gradient from white at the top to cyan at the bottom.
 * Drawing goes through view.options: the GC is passed to prepareBuffer, a Graphics2D is taken from
 * getGraphics and filled over the control's whole size, and drawTo copies the result onto the GC.
 * These calls must stay in that order.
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

/**
 * 
 * 背景色系顏色設定
 *
 */
final class GradientPainter3 implements PaintListener {
	
	private PriceScheduleWindow view;
	
	GradientPainter3(PriceScheduleWindow view) {
		this.view = view;
	}
	
	public final void paintControl(final PaintEvent e) {
		// Compute gradient colors
		Point size = ((Control) e.getSource()).getSize();

		GC gc = e.gc;
		view.options.prepareBuffer(gc);
		Graphics2D g2d = view.options.getGraphics();

		// Both gradient points sit at the horizontal middle, so the color changes only with y.
		g2d.setPaint(new GradientPaint(size.x / 2f, 0, Color.WHITE, size.x / 2f, size.y,
				Color.CYAN));

		g2d.fillRect(0, 0, size.x, size.y);
		view.options.drawTo(gc);

	}
}
