/*
 * Paints a 5-pixel blue frame around the progress shell's client area on every repaint, using the
 * display's system blue colour.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressFramePainter implements PaintListener{
	private final Shell shell;
	private final Display display;
	ProgressFramePainter(ColumnSortListener3 owner, Shell window, Display display){this.shell=window;this.display=display;}
	public final void paintControl(PaintEvent e) {
		Rectangle r = shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0,0,r.width,r.height);
	}
}
