/*
 * Paints the control's background as a vertical gradient from white at the top to magenta at the
 * bottom, using the form's state buffer: prepareBuffer with the event's GC, a fill through its
 * Graphics2D, then drawTo onto the GC.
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

final class GradientBackgroundPainter9 implements PaintListener
{
    private TranReportWindow form = null;

    GradientBackgroundPainter9(TranReportWindow form) {
        this.form = form;
    }

    public final void paintControl(PaintEvent event) {
        Point size = ((Control) event.getSource()).getSize();
        GC gc = event.gc;
        form.state.prepareBuffer(gc);
        Graphics2D g2d = form.state.getGraphics();
        g2d.setPaint(new GradientPaint(size.x/2f, 0f, Color.WHITE, size.x/2f, size.y, Color.MAGENTA));
        g2d.fillRect(0, 0, size.x, size.y);
        form.state.drawTo(gc);
    }
}
