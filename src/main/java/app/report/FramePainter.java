/*
 * Paint listener that outlines a shell with a blue 5-pixel line running from the origin across the
 * client area's full width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class FramePainter implements PaintListener {
    FramePainter(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // The client area is fetched on each paint event, so the outline matches the shell's size
        // at the moment it is drawn.
        Rectangle rect = shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }

    private final Shell shell;
    private final Display display;
}
