/*
 * Fills the painted control with a vertical gradient from white at the top to cyan at the bottom.
 * Drawing goes through the owner's config buffer, which must be prepared from the event's GC,
 * painted through its Graphics2D and then copied back with drawTo, in that order.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter15 implements PaintListener {
    private ReportWindow3 owner;

    GradientBackgroundPainter15(final ReportWindow3 owner) {
        this.owner = owner;
    }

    public final void paintControl(final PaintEvent evt) {
        final Point size = ((Control) evt.getSource()).getSize();
        final org.eclipse.swt.graphics.GC gc = evt.gc;
        this.owner.config.prepareBuffer(gc);
        final Graphics2D g = this.owner.config.getGraphics();
        // Both gradient points sit at the horizontal midpoint, so the color changes only with
        // height.
        g.setPaint(new GradientPaint(size.x / 2.0f, 0.0f, Color.WHITE, size.x / 2.0f, (float) size.y, Color.CYAN));
        g.fillRect(0, 0, size.x, size.y);
        this.owner.config.drawTo(gc);
    }
}
