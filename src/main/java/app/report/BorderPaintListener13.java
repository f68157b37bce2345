package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a 5-pixel blue frame around the dialog's client area.
 */
final class BorderPaintListener13 implements PaintListener {

	private ChartProgressDialog dialog;
	
	BorderPaintListener13(ChartProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void paintControl(PaintEvent e) {
		Rectangle rectangle = this.dialog.shell.getClientArea();
		e.gc.setLineWidth(5);
		// A new Color is made on every paint and disposed after drawing.
		Color blue = new Color(this.dialog.display, new RGB(0, 0, 255));
		e.gc.setForeground(blue);
		e.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
		blue.dispose();
	}
}
