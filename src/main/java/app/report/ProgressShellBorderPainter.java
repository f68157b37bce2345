/*
 * Draws a blue rectangle of line width 5 from the shell's client origin to its client width and
 * height at every paint; the owner argument is not kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/* 進度視窗的 5 像素藍色框線 */
final class ProgressShellBorderPainter implements PaintListener {
	private final Shell shell;
	private final Display display;

	ProgressShellBorderPainter(BankDetailWindow owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public void paintControl(PaintEvent event) {
		Rectangle r = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, r.width, r.height);
	}
}
