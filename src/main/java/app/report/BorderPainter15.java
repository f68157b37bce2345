/*
 * Paint listener that frames a shell with a blue rectangle 5 pixels wide, drawn from the origin to
 * the client area's width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter15 implements PaintListener {
    BorderPainter15(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        Rectangle rect;
        // The client area is read again on every paint, so the frame follows the shell's current
        // size after a resize.
        rect = shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }

    private final Shell shell;
    private final Display display;
}
