/*
 * Paints a 5-pixel blue rectangle around the given shell's client area each time the listener is
 * called.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener21 implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	BorderPaintListener21(TankMonitor anOwner, Shell aShell, Display aDisplay) {
		shell = aShell;
		display = aDisplay;
	}
	
	@Override
	public final void paintControl(PaintEvent event) {
		// The client area is re-read on every paint, so the border follows resizes.
		Rectangle area = shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, area.width, area.height);
	}
}
