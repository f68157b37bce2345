/*
 * Paints a 5-pixel system-blue rectangle around the client area of the progress shell built by
 * InventoryDao.showProgressDialog.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 繪製進度對話框外框的 PaintListener。
 */
final class ShellBorderPainter implements PaintListener {

    private final Shell shell;
    private final Display display;

    ShellBorderPainter(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    /**
     * Draws a 5-pixel blue frame around the client area.
     */
    public final void paintControl(PaintEvent pe) {
        Rectangle r = shell.getClientArea();
        pe.gc.setLineWidth(5);
        pe.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The client area is read on every paint, so the frame follows the shell's current size.
        pe.gc.drawRectangle(0, 0, r.width, r.height);
    }
}
