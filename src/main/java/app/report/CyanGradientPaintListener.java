/*
 * Paints a control's background as a vertical gradient, cyan at the top edge to white at the
 * bottom, drawing through the panel's sortHelper buffer.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class CyanGradientPaintListener
implements PaintListener {
	private OrderPanel view;

	CyanGradientPaintListener(OrderPanel view) {
		super();
		this.view = view;
	}

	@Override
	public final void paintControl(final PaintEvent event) {
		Point size;

		final Control source;
		size = (source = (Control)event.getSource()).getSize();

		final org.eclipse.swt.graphics.GC gc;
		// The buffer is prepared with the event's GC before its Graphics2D is taken, and drawTo
		// copies the filled buffer back onto that GC as the last step.
		this.view.sortHelper.prepareBuffer(gc = event.gc);
		Graphics2D graphics;
		(graphics = this.view.sortHelper.getGraphics()).setPaint(new GradientPaint(size.x / 2.0F, 0.0F, Color.CYAN, size.x / 2.0F, size.y, Color.WHITE));
				
		graphics.fillRect(0, 0, size.x, size.y);
		this.view.sortHelper.drawTo(gc);
	}
}
