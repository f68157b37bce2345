/*
 * Paints the quantity field group's background as a vertical gradient, green at the top to white
 * at the bottom. It draws through the dialog's paintHelper, which the info group listener also
 * uses.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class FieldGroupPaintListener
implements PaintListener {
	private QuantityDialog dialog;

	FieldGroupPaintListener(QuantityDialog quantityDialog) {
		super();
		this.dialog = quantityDialog;
	}

	@Override
	public final void paintControl(final PaintEvent event) {
		Point size;

		final Control source;
		size = (source = (Control)event.getSource()).getSize();

		final org.eclipse.swt.graphics.GC gc;
		// The buffer is prepared with this event's GC before its Graphics2D is taken, and drawTo
		// copies the fill back onto that GC last.
		this.dialog.paintHelper.prepareBuffer(gc = event.gc);
		Graphics2D graphics;
		(graphics = this.dialog.paintHelper.getGraphics()).setPaint(new GradientPaint(size.x / 2.0F, 0.0F, Color.GREEN, size.x / 2.0F, size.y, Color.WHITE));
				
		graphics.fillRect(0, 0, size.x, size.y);
		this.dialog.paintHelper.drawTo(gc);
	}
}
