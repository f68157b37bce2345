/*
 * Paints a 5-pixel blue rectangle over the shell's client area on every paint event, reading the
 * current size each time so the frame follows the shell as it is resized.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter43 implements PaintListener
{
    private final Shell shell;
    private final Display display;

    BorderPainter43(Shell s, Display d) {
        this.shell=s; this.display=d;
    }

    public final void paintControl(PaintEvent e)
    {
        Rectangle b = this.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, b.width, b.height);
    }
}
