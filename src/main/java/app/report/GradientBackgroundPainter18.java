/*
 * Paints a control's background as a vertical gradient from white at the top to cyan at the
 * bottom. The gradient is drawn with AWT into a buffer that the grid's config prepares from the
 * paint GC, then copied back to that GC.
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

/*-- 白到青色的漸層背景 --*/
final class GradientBackgroundPainter18 implements PaintListener {
    private TransferGrid owner;

    GradientBackgroundPainter18(TransferGrid owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent e) {
        final Control c = (Control) e.getSource();
        final Point size = c.getSize();

        final GC gc = e.gc;
        owner.config.prepareBuffer(gc);

        final Graphics2D g = owner.config.getGraphics();
        // Both gradient points sit at mid-width, so the colour changes only with height.
        g.setPaint(new GradientPaint((float) size.x / 2, 0, Color.WHITE, (float) size.x / 2, size.y, Color.CYAN));
        g.fillRect(0, 0, size.x, size.y);

        owner.config.drawTo(gc);
    }
}
