/*
 * Paints a 5-pixel blue frame around the progress dialog's shell, reading the shell's client area
 * on every paint so the frame always matches its current size.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPaintListener13 implements PaintListener {

	private ChartProgressDialog dialog;
	
	BorderPaintListener13(ChartProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void paintControl(PaintEvent e) {
		Rectangle rectangle = this.dialog.shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
	}
}
