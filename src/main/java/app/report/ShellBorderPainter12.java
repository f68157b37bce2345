/*
 * Draws a blue rectangle, five pixels wide, around the shell's client area on each paint; the
 * owner argument is not kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter12 implements PaintListener {

	private final Shell shell;
	private final Display display;

	ShellBorderPainter12(DetailQueryWindow owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The client area is read on every paint, so the border follows any resize.
		Rectangle clientArea = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
	}
}
