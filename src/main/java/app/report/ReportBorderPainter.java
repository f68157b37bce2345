package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a 5-pixel blue frame around the report progress window.
 */
final class ReportBorderPainter implements PaintListener {

    private ReportProgress rp;

    ReportBorderPainter(final ReportProgress rp) {
        this.rp = rp;
    }

    @Override
    public final void paintControl(final PaintEvent pe) {
        final Rectangle r = this.rp.shell.getClientArea();
        pe.gc.setLineWidth(5);
        // Each paint allocates a Color that is disposed after drawing.
        final Color color = new Color(this.rp.display, new RGB(0, 0, 255));
        pe.gc.setForeground(color);
        pe.gc.drawRectangle(0, 0, r.width, r.height);
        color.dispose();
    }
}
