/*
 * Draws a 5-pixel blue rectangle around the client area of a progress shell on every paint, giving
 * the otherwise plain shell a visible frame.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressBorderPainter implements PaintListener {
	private final Shell shell;
	private final Display display;

	ProgressBorderPainter(final ColumnSortListener owner, final Shell shell, final Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(final PaintEvent event) {
		// The client area is read on each paint, so the frame follows the shell's current size.
		Rectangle bounds = this.shell.getClientArea();

		event.gc.setLineWidth(5);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
	}
}
