/*
 * Draws a five-pixel blue frame around the progress shell's client area each time the shell
 * paints. It reads the shell and display from the dialog passed in at construction.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter26 implements PaintListener {
    private ReportDialog dialog;

    BorderPainter26(ReportDialog reportDialog) {
        this.dialog = reportDialog;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Rectangle clientArea = this.dialog.progressShell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_BLUE));
        paintEvent.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
