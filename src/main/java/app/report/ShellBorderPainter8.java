/*
 * Frames the main shell's client area with a blue rectangle of line width 5 on every paint, taking
 * the colour from the display so it must not be disposed here.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter8 implements PaintListener {
	private final Shell shell;
 	private final Display display;

	ShellBorderPainter8(ShiftReportWindow2 window, Shell shell, Display display) {
	    this.shell = shell;
	    this.display = display;
	}

	public final void paintControl(PaintEvent e) {
	    final Rectangle clientArea;

	    // Fetched on each paint so the border follows resizes.
	    clientArea=this.shell.getClientArea();
	    e.gc.setLineWidth(5);
	    e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
	    e.gc.drawRectangle(0,0,clientArea.width,clientArea.height);
	}

}
