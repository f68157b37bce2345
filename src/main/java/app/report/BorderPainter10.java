/*
 * Paints a 5-pixel blue outline around the shell's client area on every paint event.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** 繪圖物件 */
final class BorderPainter10 implements PaintListener {
	private final Shell shell;
	
	private final Display display;

	
	BorderPainter10(OperatorTableWindow host, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	public void paintControl(PaintEvent e) {
	      // The client area is read again on each paint, so the border follows the shell's current
	      // size.
	      Rectangle clientArea = shell.getClientArea();
	      e.gc.setLineWidth(5);
	      e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
	      e.gc.drawRectangle(0,0,clientArea.width,clientArea.height);
	    }
}
