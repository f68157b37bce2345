/*
 * Draws a 5-pixel blue frame around the client area of a progress shell on every paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressDialogBorderPainter2 implements PaintListener {
    private final Shell shell;

    private final Display display;

    ProgressDialogBorderPainter2(final SummonsWindow summonsWindow, final Shell shell, final Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(final PaintEvent paintEvent) {
        final Rectangle clientArea = this.shell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        // The rectangle runs from the origin to the client area's width and height. The system
        // colour belongs to the display and is not disposed here.
        paintEvent.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
