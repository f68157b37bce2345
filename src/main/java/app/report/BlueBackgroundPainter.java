/*
 * Paints a vertical white-to-blue gradient over whichever control fires the paint event. It draws
 * through the owning InvoiceRangeDialog3's lock buffer in a fixed order: prepareBuffer against the
 * event's GC, then getGraphics to fill it, then drawTo to copy the result back.
 */
package app.report;

import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class BlueBackgroundPainter implements PaintListener
{
	private InvoiceRangeDialog3 window;

	BlueBackgroundPainter(InvoiceRangeDialog3 matchinginvoicewindow)
	{
		window = matchinginvoicewindow;
	}

	public final void paintControl(PaintEvent paintevent)
	{
		Point point = ((Control) paintevent.getSource()).getSize();
		GC gc = paintevent.gc;
		window.lock.prepareBuffer(gc);
		java.awt.Graphics2D graphics2d = window.lock.getGraphics();
		// Both gradient points sit at half the width, so the colour changes only with height:
		// white at y 0 and blue at the control's full height.
		graphics2d.setPaint(new GradientPaint(point.x / 2.0F, 0.0F,
				java.awt.Color.WHITE, point.x / 2.0F, point.y,
				java.awt.Color.BLUE));
		graphics2d.fillRect(0, 0, point.x, point.y);
		window.lock.drawTo(gc);
	}
}
