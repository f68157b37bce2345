/*
 * Fills the toolbar strip of InvoiceRangeDialog2 with a vertical white-to-cyan gradient on every
 * paint, rendering through the dialog's painter buffer and then copying it to the event's GC.
 */
package app.report;

import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class ToolBarBackgroundPainter implements PaintListener
{
	private InvoiceRangeDialog2 dialog;

	ToolBarBackgroundPainter(InvoiceRangeDialog2 matchinginvoicewindow)
	{
		dialog = matchinginvoicewindow;
	}

	public final void paintControl(PaintEvent paintevent)
	{
		Point point = ((Control) paintevent.getSource()).getSize();
		GC gc = paintevent.gc;
		dialog.painter.prepareBuffer(gc);
		java.awt.Graphics2D graphics2d = dialog.painter.getGraphics();
		// Both points share x at mid-width, so the gradient runs from white at the top to cyan at
		// the bottom with no change across the width.
		graphics2d.setPaint(new GradientPaint(point.x / 2.0F, 0.0F,
				java.awt.Color.WHITE, point.x / 2.0F, point.y,
				java.awt.Color.CYAN));
		graphics2d.fillRect(0, 0, point.x, point.y);
		dialog.painter.drawTo(gc);
	}
}
