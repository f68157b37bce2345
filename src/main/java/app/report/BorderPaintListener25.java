/*
 * Draws a 5-pixel blue rectangle around the shell's client area each time the attached control
 * repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener25 implements PaintListener {
	private final Display display;
	private final Shell shell;

	BorderPaintListener25(InvoiceEditorWindow _this, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent e) {
		// The client area is read on every paint, so the border follows the shell's size after a
		// resize.
		Rectangle rect = shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
