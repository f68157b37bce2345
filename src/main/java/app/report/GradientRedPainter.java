/*
 * Paints the control's whole area through the viewer's shared buffer, using the same
 * prepareBuffer, getGraphics and drawTo sequence as GradientBluePainter.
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

final class GradientRedPainter implements PaintListener {
	private ReportViewer viewer;

	GradientRedPainter(ReportViewer viewer) {
		this.viewer = viewer;
	}
	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point pSize = control.getSize();
		GC gc = e.gc;
		viewer.graphics.prepareBuffer(gc);
		Graphics2D g2d = viewer.graphics.getGraphics();
		// Both gradient ends are red, so the result is one solid colour over the full size taken
		// from getSize.
		Paint paint = new GradientPaint(pSize.x / 2.0F, 0, Color.RED,
				pSize.x / 2.0F, pSize.y, Color.RED);
		g2d.setPaint(paint);
		g2d.fillRect(0, 0, pSize.x, pSize.y);
		viewer.graphics.drawTo(gc);
	}
}
