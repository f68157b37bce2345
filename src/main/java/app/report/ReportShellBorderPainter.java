/*
 * Draws a 5-pixel blue rectangle around the client area of the shell given at construction on
 * every paint event. The ShiftReportView argument is accepted but not stored, so only the shell
 * and display are used.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ReportShellBorderPainter implements PaintListener {
    private final Shell shell;
    private final Display display;

    ReportShellBorderPainter(ShiftReportView view, Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // Reading the client area at paint time keeps the frame matched to the shell's current
        // size.
        org.eclipse.swt.graphics.Rectangle clientArea = this.shell.getClientArea();
        event.gc.setLineWidth(5);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
