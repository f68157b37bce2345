/*
 * Draws a blue frame with a line width of 5 around the shell's client area on every paint, using
 * the display's system blue colour. The rectangle starts at the origin and spans the full client
 * width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter14 implements PaintListener {
	private final Shell shell;
	private final Display display;

	ShellBorderPainter14(SortColumnListener8 listener, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		var shell_size = shell.getClientArea();

		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));

		e.gc.drawRectangle(0, 0, shell_size.width, shell_size.height);

	}

}
