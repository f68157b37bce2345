/*
 * Draws a five-pixel blue rectangle around the client area of the stored shell on each paint,
 * using the system blue from the stored display.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListenerAlt implements PaintListener {
	private final Shell shell;

	private final Display display;

	BorderPaintListenerAlt(SortDialogListenerAlt x,
			Shell s, Display d) {
		shell = s;
		display = d;
	}

	public final void paintControl(PaintEvent e) {
		final Rectangle rect = shell.getClientArea();
		e.gc.setLineWidth(5);
		// The system color belongs to the display, so it is not disposed after drawing.
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
