/*
 * Paints a blue border five pixels wide around the owner shell's client area on every paint event.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter37 implements PaintListener {
    private ReportWorker3 owner;

    BorderPainter37(ReportWorker3 owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        Rectangle bounds = owner.shell.getClientArea();
        event.gc.setLineWidth(5);
        // The colour is created per paint and disposed after drawing, so no Color outlives the
        // event.
        Color blue = new Color(owner.display, new RGB(0, 0, 255));
        event.gc.setForeground(blue);
        event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
        blue.dispose();
    }
}
