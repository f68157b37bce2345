/*
 * Paints a vertical cyan-to-white gradient over the whole control on every SWT paint event. It
 * draws with Java2D into the buffer held by the form's graphicsHelper, then copies that buffer
 * onto the SWT GC, so prepareBuffer, getGraphics and drawTo must run in that order.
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

final class BackgroundPainter implements PaintListener
{
    private DateRangeDialog5 form;

    BackgroundPainter(DateRangeDialog5 form)
    {
        this.form = form;
    }

    public final void paintControl(PaintEvent event)
    {
        Point size = ((Control) event.getSource()).getSize();
        GC gc = event.gc;
        this.form.graphicsHelper.prepareBuffer(gc);
        Graphics2D graphics = this.form.graphicsHelper.getGraphics();
        // Both gradient points share x = width/2, so the colour changes only from top to bottom:
        // with a height of 200, the row at y = 100 is halfway between cyan and white.
        graphics.setPaint(new GradientPaint((float)size.x / 2.0F, 0.0F, Color.CYAN, (float)size.x / 2.0F, (float)size.y, Color.WHITE));
        graphics.fillRect(0, 0, size.x, size.y);
        this.form.graphicsHelper.drawTo(gc);
    }
}
