/*
 * Paints a 5-pixel-wide blue rectangle outline from the control's top-left corner on each repaint,
 * taking the colour from the Display given at construction.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Display;

final class BorderPaintListener3 implements PaintListener
{
	final private Display display;

	BorderPaintListener3(Display display)
	{
		this.display = display;
	}

	public final void paintControl(PaintEvent event)
	{
		event.gc.setLineWidth(5);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
		// The rectangle is always 500 by 60 pixels, whatever the control's actual size.
		event.gc.drawRectangle(0, 0, 500, 60);
	}
}
