/*
 * Paints a 5-pixel blue frame around the shell's client area on every paint event. The client area
 * is read again on each call, so the frame follows the shell when it is resized.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter39 implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	BorderPainter39(OilTableWindow window, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent event) {
		final Rectangle rect = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
