/*
 * Paints a 5-pixel blue rectangle from the origin across the shell's full client width and height
 * whenever the control it listens to repaints; the owner window passed to the constructor is not
 * kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter6 implements PaintListener {
	private final Shell shell;
	private final Display display;

	BorderPainter6(StoredValueWindow owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// 沿視窗工作區繪製藍色外框
		Rectangle rect = this.shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
