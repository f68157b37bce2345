/*
 * Draws a five-pixel blue rectangle around the exporter shell's client area on each repaint, using
 * the shell and display fields that ReportExporter sets.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ProgressPaintListener4 implements PaintListener {

	private ReportExporter exporter;

	ProgressPaintListener4(ReportExporter e) {
		exporter = e;
	}

	public final void paintControl(PaintEvent e) {

		Rectangle r = exporter.shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(exporter.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, r.width, r.height);

	}
}
