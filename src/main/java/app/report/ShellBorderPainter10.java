/*
 * Paints a 5-pixel blue rectangle around the sort progress shell's client area on every repaint,
 * using the shell and display captured at construction.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

//外框彩色邊界繪圖
final class ShellBorderPainter10 implements PaintListener {

	private final Shell shell;

	private final Display display;

	ShellBorderPainter10(SortProgressDialog owner, Shell shell,
			Display display) {
		this.shell = shell;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The client area is read on each paint, so the frame follows the shell's current size.
		Rectangle rect = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(0, 0, 255)));
		event.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
