package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a five-pixel blue border around the progress window's client area.
 */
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
        // A Color is created for each paint and disposed after drawing.
        Color previous = e.gc.getForeground();
        Color blue = new Color(display, new RGB(0, 0, 255));
        e.gc.setForeground(blue);
        e.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
        e.gc.setForeground(previous);
        blue.dispose();
    }
}
