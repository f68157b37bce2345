package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue border round the splash client area.
 */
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
		// A new Color is created on every repaint and disposed after drawing.
		Color color = new Color(display, new RGB(0,0,255));
		e.gc.setForeground(color);
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
		color.dispose();
	}
}
