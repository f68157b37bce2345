/*
 * Paints a five-pixel blue rectangle around the shell's client area each time the control it is
 * registered on is painted. The shell and display are kept only to size the frame and to fetch the
 * system colour.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class BorderPainter implements PaintListener
{
	private final Shell		shell;
	private final Display	display;
	
	public BorderPainter(final Shell SHELL, final Display DISPLAY)
	{
		shell = SHELL;
		display = DISPLAY;
	}

	@Override
	public final void paintControl(final PaintEvent EVENT)
	{
		Rectangle rec = shell.getClientArea();
		EVENT.gc.setLineWidth(5);
		EVENT.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		EVENT.gc.drawRectangle(0, 0, rec.width, rec.height);
	}
}
