package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a 5-pixel blue border around the progress shell's client area.
 */
final class ProgressPaintListener4 implements PaintListener {

	private ReportExporter exporter;

	ProgressPaintListener4(ReportExporter e) {
		exporter = e;
	}

	public final void paintControl(PaintEvent e) {

		Rectangle r = exporter.shell.getClientArea();
		e.gc.setLineWidth(5);
		// A new Color is created on every paint and disposed after drawing.
		Color color = new Color(exporter.display, new RGB(0, 0, 255));
		e.gc.setForeground(color);
		e.gc.drawRectangle(0, 0, r.width, r.height);
		color.dispose();

	}
}
