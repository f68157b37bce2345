/*
 * Paints a blue frame around the progress shell's client area each time that shell repaints,
 * drawing through the event's graphics context so nothing is kept between paints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter36 implements PaintListener {
	private final Shell shell;
	private final Display display;

	BorderPainter36(SortClickListener3 listener, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		Rectangle clientArea = shell.getClientArea();
		event.gc.setLineWidth(5);
		// The system blue Color is shared by the display and is not disposed here.
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// Starting at 0,0 and using the full client width and height frames the whole interior of
		// the shell.
		event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
	}
}
