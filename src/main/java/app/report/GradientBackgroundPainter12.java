/*
 * Fills a control's whole area with a vertical white-to-magenta gradient through the window's
 * shared cache. The event's GC goes to prepareBuffer, the cache's Graphics2D is then filled, and
 * drawTo is called with the same GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter12 implements PaintListener {
    private CreditDetailWindow form;

    GradientBackgroundPainter12(CreditDetailWindow window) {
        this.form = window;
    }

    public final void paintControl(PaintEvent e) {
        Point size = ((Control)e.getSource()).getSize();
        GC imageGc = e.gc;
        this.form.cache.prepareBuffer(imageGc);
        Graphics2D g2d = this.form.cache.getGraphics();
        // Both end points share x = width / 2, so the colour changes only with y: white at the top
        // edge and magenta at y = height.
        GradientPaint paint = new GradientPaint(size.x / 2.0f, 0.0f, Color.WHITE, size.x / 2.0f, size.y, Color.MAGENTA);
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, size.x, size.y);
        this.form.cache.drawTo(imageGc);
    }
}
