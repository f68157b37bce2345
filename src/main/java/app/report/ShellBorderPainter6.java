/*
 * Paints a 5-pixel blue frame along the edge of the given shell's client area on every paint; the
 * ColumnSortListener4 passed in is not stored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter6 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ShellBorderPainter6(ColumnSortListener4 owner, Shell shell, Display display) {
        this.shell   = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // 沿視窗工作區繪製藍色外框
        Rectangle bounds = shell.getClientArea();
        event.gc.setLineWidth(5);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
    }
}
