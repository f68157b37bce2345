/*
 * Paints a blue 5-pixel rectangle at the edges of ReportProgressDialog6's shell each time the
 * shell repaints, taking the size and system color from the dialog's shell and display fields.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class DialogBorderPainter6 implements PaintListener {
    private ReportProgressDialog6 owner;

	DialogBorderPainter6(ReportProgressDialog6 parent) {
		this.owner = parent;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		Rectangle clientArea = owner.shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
	}
}
