/*
 * Fills the painted control with a vertical cyan-to-white gradient, drawn into the owner's AWT
 * image buffer and then handed to the paint GC. It uses the same owner.imageBuffer as
 * BottomGradientPainter.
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

final class TopGradientPainter implements PaintListener {

    private ShiftReportWindow2 owner;

    TopGradientPainter(ShiftReportWindow2 owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent e) {
        Point point = ((Control) e.getSource()).getSize();
        GC g = e.gc;
        this.owner.imageBuffer.prepareBuffer(g);
        Graphics2D g2 = this.owner.imageBuffer.getGraphics();
        // Both gradient points share x = width / 2, so colour changes only with height; on a
        // 300×80 control the row at y = 40 is midway between cyan and white.
        java.awt.Paint paint = new GradientPaint(point.x / 2F, 0, Color.CYAN, point.x / 2F, point.y, Color.WHITE);
        g2.setPaint(paint);
        g2.fillRect(0, 0, point.x, point.y);
        this.owner.imageBuffer.drawTo(g);
    }

}
