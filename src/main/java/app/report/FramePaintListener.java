/*
 * Draws a blue frame, 5 pixels wide, around the shell's client area on every paint of the control
 * it is attached to.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class FramePaintListener implements PaintListener
{
    private final Shell shell;
    private final Display display;

    FramePaintListener(final SummaryPanel panel, final Shell shell, final Display display)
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
        try
        {
            gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
            // The client area is read at paint time, so the frame tracks the shell's current size.
            // The colour is a display system colour, which SWT does not let the caller dispose.
            gc.drawRectangle(0, 0, (r = this.shell.getClientArea()).width, r.height);
        }
        finally
        {
        }
    }
}
