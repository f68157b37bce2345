/*
 * Paints a 5-pixel blue rectangle around the report progress shell's client area each time the
 * shell repaints, as the shell's paint listener added by ReportProgress.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ReportBorderPainter implements PaintListener {

    private ReportProgress rp;

    ReportBorderPainter(final ReportProgress rp) {
        this.rp = rp;
    }

    @Override
    public final void paintControl(final PaintEvent pe) {
        final Rectangle r = this.rp.shell.getClientArea();
        pe.gc.setLineWidth(5);
        pe.gc.setForeground(this.rp.display.getSystemColor(SWT.COLOR_BLUE));
        pe.gc.drawRectangle(0, 0, r.width, r.height);
    }
}
