/*
 * Outlines the window's shell with a 5-pixel blue rectangle on every paint. The rectangle runs
 * from the client-area origin to its width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class WindowBorderPainter2 implements PaintListener {
    private final Shell shell;
    private final Display display;

    WindowBorderPainter2(GunTotalWindow win, Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        Rectangle rect = shell.getClientArea();
        e.gc.setLineWidth(5);
        // getSystemColor returns a display-owned colour, so unlike the painters' created Font,
        // nothing here is disposed.
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }
}
