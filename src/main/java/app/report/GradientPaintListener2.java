/*
 * Paints the table group of the class selection dialog with a vertical gradient from yellow at the
 * top to white at the bottom. On each paint, the dialog's shared SwtImageBuffer is prepared from
 * the event's GC and filled through its Java2D graphics. The result is then copied back with
 * drawTo.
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

final class GradientPaintListener2 implements PaintListener {

	private ClassSelectDialog owner;

	GradientPaintListener2(ClassSelectDialog selectTable) {
		owner = selectTable;
	}

	public final void paintControl(PaintEvent paintEvent) {
		Point canvasSize = ((Control) paintEvent.getSource()).getSize();
		GC gc = paintEvent.gc;
		owner.painter.prepareBuffer(gc);
		Graphics2D g;
		(g = owner.painter.getGraphics()).setPaint(
				new GradientPaint(canvasSize.x / 2.0F, 0.0F, Color.YELLOW, canvasSize.x / 2.0F, canvasSize.y, Color.WHITE));
		g.fillRect(0, 0, canvasSize.x, canvasSize.y);
		owner.painter.drawTo(gc);
	}
}
