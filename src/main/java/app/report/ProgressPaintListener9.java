/*
 * Paints a 5-pixel blue rectangle over the full client area of the shell each time the control
 * repaints, giving the window a visible border.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressPaintListener9 implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	ProgressPaintListener9(SalesWindow salesWindow, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	public void paintControl(PaintEvent event) {
		// The client area is re-read on each paint so the border follows the current shell size.
		Rectangle rect = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0,0, rect.width, rect.height);
	}
}
