/*
 * Paints a blue frame around a shell: on each paint event it reads the shell's current client area
 * and strokes a five-pixel rectangle along its edges, so the frame follows any resize.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener9 implements PaintListener {

	private final Shell shell;
	private final Display display;

	/**
	 * Only the shell and display are kept; the first argument is not stored.
	 */
	BorderPaintListener9(SortColumnListener5 sortColumnListener,
	        final Shell shell, final Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(final PaintEvent e) {
		final Rectangle area = shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, area.width, area.height);
	}
}
