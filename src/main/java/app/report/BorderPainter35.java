/*
 * Paints a five-pixel blue frame around a shell's client area on every repaint. SortHandler3
 * attaches it to the small progress shell it opens while a sort runs.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter35 implements PaintListener {

	private final Shell shell;
	private final Display display;

	BorderPainter35(SortHandler3 sorthandler3, Shell shell1, Display display1) {
		shell   = shell1;
		display = display1;
	}

	public final void paintControl(PaintEvent paintevent) {
		Rectangle clientarea = shell.getClientArea();
		paintevent.gc.setLineWidth(5);
		paintevent.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// The rectangle runs from the origin across the whole current client size, so the frame
		// follows any resize without storing sizes.
		paintevent.gc.drawRectangle(0, 0, clientarea.width, clientarea.height);
	}
}
