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
 * Same 5-pixel blue border painter as the summary window's, used here for another shell.
 */
final class FramePaintListener implements PaintListener
{
    private final Shell shell;
    private final Display display;

    FramePaintListener(final SummaryPanel resX, final Shell shell, final Display display)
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
        final Color blue = new Color(this.display, new RGB(0, 0, 255));
        try
        {
            gc.setForeground(blue);
            gc.drawRectangle(0, 0, (r = this.shell.getClientArea()).width, r.height);
        }
        finally
        {
            blue.dispose();
        }
    }
}
