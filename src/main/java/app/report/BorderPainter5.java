/*
 * Paints a five-pixel blue rectangle around a shell's client area each time that shell repaints.
 * SortProgressListener registers it on the progress shell that it shows while a sort runs.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter5 implements PaintListener
{
    private final Shell shell;
    private final Display display;
    BorderPainter5(SortProgressListener owner, Shell shell, Display display)
    {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e)
    {
        // The client area is read on every paint, so the border follows the shell's current size.
        Rectangle clientArea = this.shell.getClientArea();
        int lineWidth = 5;
        e.gc.setLineWidth(lineWidth);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
