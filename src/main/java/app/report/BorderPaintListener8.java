/*
 * Outlines the shell's client area with a blue rectangle 5 pixels wide each time the control it
 * listens to is painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener8 implements PaintListener
{
    private final Shell shell;
    private final Display display;

    BorderPaintListener8(final SummaryPanel panel, final Shell shell, final Display display)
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
        gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        // The size comes from the shell's client area at paint time, so the outline follows
        // resizes. The line width and colour are set on the event's GC just before this call and
        // apply to this drawing.
        gc.drawRectangle(0, 0, (r = this.shell.getClientArea()).width, r.height);
    }
}
