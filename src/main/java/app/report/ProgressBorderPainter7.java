package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a blue border five pixels wide around the client area of the progress shell.
 */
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
		bounds = progress.progressShell.getClientArea();
		event.gc.setLineWidth(5);
		// A new Color is made on every paint and disposed after drawing.
		Color color = new Color(progress.display, new RGB(0, 0, 255));
		event.gc.setForeground(color);
		event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
		color.dispose();
	}
}
