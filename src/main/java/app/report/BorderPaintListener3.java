package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Draws a fixed 500 by 60 blue frame, 5 pixels wide, whatever the control's actual size.
 */
final class BorderPaintListener3 implements PaintListener
{
	final private Display display;

	BorderPaintListener3(Display display)
	{
		this.display = display;
	}

	public final void paintControl(PaintEvent paramPaintEvent)
	{
		paramPaintEvent.gc.setLineWidth(5);
		// A new Color is created on every paint and disposed after drawing.
		Color color = new Color(this.display, new RGB(0, 0, 255));
		paramPaintEvent.gc.setForeground(color);
		paramPaintEvent.gc.drawRectangle(0, 0, 500, 60);
		color.dispose();
	}
}
