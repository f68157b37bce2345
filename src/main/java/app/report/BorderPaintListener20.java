/*
 * Paints a 5-pixel blue frame around the client area of the shell it is given; SortHeaderListener3
 * attaches it to the sort progress popup.
 */
package app.report;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener20 implements org.eclipse.swt.events
		.PaintListener {
	private final Shell borderShell;
	private final Display display;

	BorderPaintListener20(SortHeaderListener3 outerThis, Shell
			shell1, Display display1) {
		this.borderShell = shell1;
		this.display = display1;
	}

	public final void paintControl(final org.eclipse.swt.events.PaintEvent evt) {
		final Rectangle rect = borderShell.getClientArea();
		evt.gc.setLineWidth(5);
		evt.gc.setForeground(display.getSystemColor(
				org.eclipse.swt.SWT.COLOR_BLUE));
		// The rectangle runs from the origin to the full client width and height, so the frame
		// sits on the shell's edges.
		evt.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
