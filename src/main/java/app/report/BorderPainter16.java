/*
 * Paints a five-pixel blue frame around the client area of the given shell on every repaint;
 * SortProgressListener4 attaches it to its progress window.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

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
	    // System colours belong to the display, so this one is not disposed after use.
	    event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
	    event.gc.drawRectangle(0, 0, area.width, area.height);
	}
}
