/*
 * Fills the painted toolbar with a vertical white-to-cyan gradient drawn through an AWT Graphics2D
 * buffer held by owner.session. The calls run in a fixed order: prepareBuffer receives the GC
 * first, the gradient is drawn into session.getGraphics(), and drawTo then transfers the result
 * onto the GC.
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

final class ToolBarPaintListener6
implements PaintListener {
    private TankTestFrame owner;

    ToolBarPaintListener6(TankTestFrame tankTestFrame) {
        this.owner = tankTestFrame;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Point point = ((Control)paintEvent.getSource()).getSize();
        GC gC = paintEvent.gc;
        this.owner.session.prepareBuffer(gC);
        Graphics2D graphics2D = this.owner.session.getGraphics();
        // Both gradient points share x at the midpoint, so the colour varies only with y: white at
        // the top and cyan at the bottom edge.
        graphics2D.setPaint(new GradientPaint((float)point.x / 2.0f, 0.0f, Color.WHITE, (float)point.x / 2.0f, point.y, Color.CYAN));
        graphics2D.fillRect(0, 0, point.x, point.y);
        this.owner.session.drawTo(gC);
    }
}
