/*
 * Draws a blue frame with a 5-pixel line around the sort progress shell's client area on every
 * paint, the same frame that FrameBorderPainter4 draws.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter21 implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	ShellBorderPainter21(SortListener3 owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent e) {
		Rectangle area = shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// Using the full width and height as the size puts the right and bottom edges on the
		// area's far boundary.
		e.gc.drawRectangle(0, 0, area.width, area.height);
	}
}	//class ShellBorderPainter
