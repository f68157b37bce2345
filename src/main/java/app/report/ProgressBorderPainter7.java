/*
 * Outlines the progress shell's client area with a five-pixel blue border on every paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ProgressBorderPainter7 implements PaintListener
{
	private ProgressDialog5 progress;

	ProgressBorderPainter7(ProgressDialog5 progress)
	{
		this.progress = progress;
	}

	public final void paintControl(PaintEvent event)
	{
		Rectangle bounds;
		// Bounds are read from the dialog's shell on each paint, so the border follows the shell's
		// current size.
		bounds = progress.progressShell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(progress.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
	}
}
