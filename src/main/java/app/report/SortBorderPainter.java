/*
 * Each time it paints, draws a five-pixel blue frame around the sort progress shell; the handler
 * argument is not kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class SortBorderPainter implements PaintListener {
    private final Shell loadShell;
    private final Display display;

    SortBorderPainter(final SortHandler handler, Shell loadShell, Display display) {
        this.loadShell = loadShell;
        this.display = display;
    }

    /**
     * The client area is read at paint time, which keeps the frame matched to the shell's current
     * size.
     */
    public final void paintControl(PaintEvent event) {
        Rectangle clientArea = this.loadShell.getClientArea();
        event.gc.setLineWidth(5);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
