/*
 * Paints a 5-pixel blue rectangle around the shell's client area whenever the control it is
 * registered on repaints; the owner argument is accepted but not kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class DialogBorderPainter4 implements PaintListener {
    private final Shell shell;
    private final Display display;

    DialogBorderPainter4(final ReportWindow3 owner, final Shell shell, final Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(final PaintEvent evt) {
        final Rectangle clientArea = this.shell.getClientArea();
        evt.gc.setLineWidth(5);
        evt.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        // Width and height are read from the client area at each paint, so the frame follows
        // resizes.
        evt.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
