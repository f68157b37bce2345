/*
 * Draws a 5-pixel blue rectangle around the progress shell's client area each time the shell is
 * painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressShellBorderPainter2 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ProgressShellBorderPainter2(SortProgressListener5 listener, Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        Rectangle rect = shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The rectangle spans from (0,0) to the client width and height, with the 5-pixel stroke
        // centred on those lines.
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }
}
