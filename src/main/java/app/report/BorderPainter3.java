/*
 * Draws a 5-pixel blue rectangle around the full client area of the shell it was given, each time
 * that shell repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter3 implements PaintListener
{
    private final Shell frame;
    private final Display display;

    BorderPainter3(ProgressShellListener progShell, Shell shl, Display dsp)
    {
        frame = shl;
        display = dsp;
    }

    public final void paintControl(PaintEvent e)
    {
        Rectangle clientArea = frame.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The rectangle runs from the origin to the full client width and height, so it traces the
        // shell's outer edges rather than an inset box.
        e.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
