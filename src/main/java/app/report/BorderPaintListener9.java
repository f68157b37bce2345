package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue frame around the sort dialog.
 */
final class BorderPaintListener9 implements PaintListener {

	private final Shell shell;
	private final Display display;

	BorderPaintListener9(SortColumnListener5 sortColumnListener,
	        final Shell shell, final Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(final PaintEvent e) {
		final Rectangle area = shell.getClientArea();
		e.gc.setLineWidth(5);
		// Each paint creates a new Color object, which is disposed after drawing.
		final Color color = new Color(display, new RGB(0, 0, 255));
		e.gc.setForeground(color);
		e.gc.drawRectangle(0, 0, area.width, area.height);
		color.dispose();
	}
}
