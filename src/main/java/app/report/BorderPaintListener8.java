package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue frame around the shell's client area. A new Color is created on each paint
 * and disposed after drawing.
 */
final class BorderPaintListener8 implements PaintListener
{
    private final Shell shell;
    private final Display display;

    BorderPaintListener8(final SummaryPanel resX, final Shell shell, final Display display)
    {
        this.shell = shell;
        this.display = display;
    }

    @Override
	public final void paintControl(final PaintEvent e)
    {
        final Rectangle r;
        final GC gc;
        (gc = e.gc).setLineWidth(5);
        final Color color = new Color(this.display, new RGB(0, 0, 255));
        gc.setForeground(color);
        // The rectangle spans the full client area, and the 5-pixel line is centred on its edges,
        // so part of it falls outside.
        gc.drawRectangle(0, 0, (r = this.shell.getClientArea()).width, r.height);
        color.dispose();
    }
}
