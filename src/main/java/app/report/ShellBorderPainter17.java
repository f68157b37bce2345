/*
 * A PaintListener whose shell and display are fixed when it is constructed. They supply the
 * client-area size and the system blue for the frame drawn on every paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter17 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ShellBorderPainter17(TransferGrid parent, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		// Draws a 5-pixel blue frame around the client area.
		Rectangle shellArea = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, shellArea.width, shellArea.height);
	}
}
