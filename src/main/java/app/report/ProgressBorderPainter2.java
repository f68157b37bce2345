/*
 * Paints a blue border, five pixels wide, around the client area of the sort progress splash shell
 * that ProgressDialogHandler creates, each time that shell is painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressBorderPainter2 implements PaintListener
{
	private final Shell splash;
	private final Display display;

	ProgressBorderPainter2(ProgressDialogHandler progressDialogHandler, Shell splash, Display display)
	{
		this.splash = splash;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent e)
	{
		Rectangle rect = splash.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// The rectangle follows the client area's edges, with its right and bottom sides at the
		// area's width and height.
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
