/*
 * Paints a 5-pixel blue frame along the edges of a shell's client area on each paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener10 implements PaintListener {
	private final Shell shell;
	private final Display display;

	BorderPaintListener10(CustomerTableWindow owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent e) {
		// The client area is read on every paint rather than cached, so the frame follows the
		// shell through resizes without any stored size.
		Rectangle rect = this.shell.getClientArea();
		e.gc.setLineWidth(5);
		// The shared system blue is used, so no Color is allocated per paint.
		e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
