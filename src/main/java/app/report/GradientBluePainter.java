/*
 * Fills the painted control with a vertical white-to-blue AWT gradient by calling viewer.graphics
 * in order: prepareBuffer with the event's GC, getGraphics for the Graphics2D to fill, then drawTo
 * with the same GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBluePainter implements PaintListener {
	private ReportViewer viewer;

	GradientBluePainter(ReportViewer viewer) {
		this.viewer = viewer;
	}

	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point pSize = control.getSize();
		GC gc = e.gc;
		viewer.graphics.prepareBuffer(gc);
		Graphics2D g2d = viewer.graphics.getGraphics();
		// Both points sit at the horizontal centre, so the colour varies only from top to bottom.
		Paint paint = new GradientPaint(pSize.x / 2.0F, 0, Color.WHITE,
				pSize.x / 2.0F, pSize.y, Color.BLUE);
		g2d.setPaint(paint);
		g2d.fillRect(0, 0, pSize.x, pSize.y);
		viewer.graphics.drawTo(gc);
	}
}
