/*
 * Paints a 5-pixel blue rectangle around the chart progress shell's client area each time the
 * shell repaints, as the shell's paint listener added by ChartProgress.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ChartBorderPainter implements PaintListener {

    private ChartProgress cp;

    ChartBorderPainter(final ChartProgress cp) {
        this.cp = cp;
    }

    @Override
    public final void paintControl(final PaintEvent pe) {
        final Rectangle r = this.cp.shell.getClientArea();
        pe.gc.setLineWidth(5);
        pe.gc.setForeground(this.cp.display.getSystemColor(SWT.COLOR_BLUE));
        pe.gc.drawRectangle(0, 0, r.width, r.height);
    }
}
