/*
 * Paints a 5-pixel blue rectangle over the whole client area of the shell it was given, which
 * frames the borderless progress popup that SortColumnListener2 opens.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter18 implements PaintListener {
	private final Shell shell;
	private final Display display;

	BorderPainter18(SortColumnListener2 listener, Shell theShell, Display theDisplay) {
		shell = theShell;
		display = theDisplay;
	}
	
	public final void paintControl(PaintEvent event) {
		Rectangle rectangle = shell.getClientArea();
		// The rectangle starts at 0,0 and is as large as the client area, so part of the 5-pixel
		// stroke lies outside the visible area.
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
	}
}
