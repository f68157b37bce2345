/*
 * Paints a vertical white-to-cyan gradient behind a control of InvoiceRangeDialog, drawing into
 * that window's painter buffer and then copying it onto the event's GC.
 */
package app.report;

import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class MainBackgroundPainter implements PaintListener
{
	private InvoiceRangeDialog window;

	MainBackgroundPainter(InvoiceRangeDialog matchinginvoicewindow)
	{
		window = matchinginvoicewindow;
	}

	public final void paintControl(PaintEvent event)
	{
		Point point = ((Control) event.getSource()).getSize();
		GC gc = event.gc;
		window.painter.prepareBuffer(gc);
		java.awt.Graphics2D graphics2d = window.painter.getGraphics();
		graphics2d.setPaint(new GradientPaint(point.x / 2.0F, 0.0F,
				java.awt.Color.WHITE, point.x / 2.0F, point.y,
				java.awt.Color.CYAN));
		// The fill covers the control's current full size, so after a resize the next repaint
		// stretches the gradient to the new height.
		graphics2d.fillRect(0, 0, point.x, point.y);
		window.painter.drawTo(gc);
	}
}
