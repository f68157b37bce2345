/*
 * Paints a vertical white-to-blue gradient over the whole control. It renders into the dialog's
 * shared SwtImageBuffer in the order prepareBuffer, getGraphics, fill, drawTo, and the last step
 * copies the result onto the SWT graphics context.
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

final class GradientBackgroundListener implements PaintListener {
	private InvoiceRangeDialog owner;

	GradientBackgroundListener(InvoiceRangeDialog ref) {
		this.owner = ref;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		Point p = ((Control) e.getSource()).getSize();
		GC gc = e.gc;
		owner.painter.prepareBuffer(gc);
		Graphics2D g2d = owner.painter.getGraphics();
		// The gradient runs down the horizontal centre line, from white at the top edge to blue at
		// the bottom.
		g2d.setPaint(new GradientPaint(p.x / 2f, 0, Color.WHITE, p.x / 2f, p.y, Color.BLUE));
		g2d.fillRect(0, 0, p.x, p.y);
		owner.painter.drawTo(gc);
	}
}
