package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5 px blue frame around the progress window.
 */
final class BorderPainter16 implements PaintListener {
	private final Shell shell;
	private final Display display;

	BorderPainter16(SortProgressListener4 sortWindow,
			Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
	    Rectangle area = shell.getClientArea();
	    event.gc.setLineWidth(5);
	    // A new Color is made on every paint and disposed once drawn.
	    Color blue = new Color(display, new RGB(0, 0, 255));
	    event.gc.setForeground(blue);
	    event.gc.drawRectangle(0, 0, area.width, area.height);
	    blue.dispose();
	}
}
