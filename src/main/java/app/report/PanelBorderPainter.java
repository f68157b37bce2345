/*
 * Paints a 5-pixel blue frame over the client area of the owning ReportProgressDialog3 shell on
 * each paint, taking the shell and display from that owner.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class PanelBorderPainter implements PaintListener {
    private ReportProgressDialog3 owner;

    PanelBorderPainter(ReportProgressDialog3 owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        // The client area is read on every paint, so the frame follows the shell's current size.
        org.eclipse.swt.graphics.Rectangle clientArea = this.owner.shell.getClientArea();
        event.gc.setLineWidth(5);
        event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_BLUE));
        event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
    }
}
