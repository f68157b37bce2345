/*
 * Draws a 5-pixel blue rectangle along the edges of the given shell's client area whenever this
 * listener paints, using the display's system blue.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class WindowBorderPainter implements PaintListener {

    private final Shell shell;
    private final Display display;

    WindowBorderPainter(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // The rectangle takes its size from the stored shell's client area, not from the control
        // that raised the paint event.
        Rectangle rect = this.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        int windowWidth = rect.width;
        int windowHeight = rect.height;
        e.gc.drawRectangle(0, 0, windowWidth, windowHeight);
    }

}
