package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue frame around the inventory sort dialog.
 */
final class BorderPaintListenerAlt implements PaintListener {
	private final Shell shell;

	private final Display display;

	BorderPaintListenerAlt(SortDialogListenerAlt x,
			Shell s, Display d) {
		shell = s;
		display = d;
	}

	public final void paintControl(PaintEvent e) {
		final Rectangle rect = shell.getClientArea();
		e.gc.setLineWidth(5);
		// A new Color is allocated on every paint and disposed after drawing.
		final Color color = new Color(display, new RGB(0, 0, 255));
		e.gc.setForeground(color);
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
		color.dispose();
	}
}
