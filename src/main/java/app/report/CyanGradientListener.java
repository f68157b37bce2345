/*
 * Paints a vertical gradient over the whole control, white at the top edge to cyan at the bottom.
 * It uses the window's shared SwtImageBuffer: the buffer is prepared against the event's GC,
 * filled through its Graphics2D, then drawn back onto that GC.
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

final class CyanGradientListener implements PaintListener
{
	private InvoiceRangeWindow window;
	CyanGradientListener(InvoiceRangeWindow window)
	{
		this.window = window;
	}

	public final void paintControl(PaintEvent e)
	{
		Point size = ((Control) e.getSource()).getSize();
		GC gc = e.gc;
		window.painter.prepareBuffer(gc);
		Graphics2D g2d = window.painter.getGraphics();
		GradientPaint paint = new GradientPaint(size.x / 2.0F, 0.0F, Color.WHITE, size.x / 2.0F, size.y, Color.CYAN);
		g2d.setPaint(paint);
		g2d.fillRect(0, 0, size.x, size.y);
		window.painter.drawTo(gc);
	}
}
