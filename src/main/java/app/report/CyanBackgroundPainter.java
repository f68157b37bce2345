/*
 * Paint listener that gives an InvoiceRangeEditor control a top-to-bottom gradient, rendered
 * through the editor's paintHelper buffer rather than drawn straight onto the widget.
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

/**
 * 白到青色的漸層背景繪製器
 */
final class CyanBackgroundPainter implements PaintListener {
    private InvoiceRangeEditor owner;
    CyanBackgroundPainter(InvoiceRangeEditor o) { super(); owner = o; }

    public final void paintControl(PaintEvent event) {
        Point pts = ((Control) event.getSource()).getSize();
        GC gc = event.gc;
        // The buffer is prepared from this event's GC before its Graphics2D is fetched, and drawTo
        // at the end copies the finished gradient back onto the same GC.
        owner.paintHelper.prepareBuffer(gc);
        Graphics2D g2d = owner.paintHelper.getGraphics();
        g2d.setPaint(new GradientPaint(pts.x / 2f, 0f, Color.white, pts.x / 2f, pts.y, Color.CYAN));
        g2d.fillRect(0, 0, pts.x, pts.y);
        owner.paintHelper.drawTo(gc);
    }
}
