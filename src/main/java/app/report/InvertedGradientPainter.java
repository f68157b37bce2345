/*
 * Paints a control's background as a vertical gradient, white at the top fading to cyan at the
 * bottom. The fill goes to the Graphics2D that the window's colorScheme hands out between
 * prepareBuffer(gc) and drawTo(gc), and that order is kept on every paint.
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

final class InvertedGradientPainter implements PaintListener {
    private SummonsWindow window;

    InvertedGradientPainter(final SummonsWindow window) {
        this.window = window;
    }

    public final void paintControl(final PaintEvent paintEvent) {
        final Point size = ((Control)paintEvent.getSource()).getSize();
        final GC gc = paintEvent.gc;
        this.window.colorScheme.prepareBuffer(gc);
        // Both gradient points share x = width / 2, so the colour changes only with y. For
        // example, a 200x100 control runs from white at y 0 to cyan at y 100.
        final Graphics2D g2d;
        (g2d = this.window.colorScheme.getGraphics()).setPaint(new GradientPaint(size.x / 2.0f, 0.0f, Color.WHITE, size.x / 2.0f, size.y, Color.CYAN));
        g2d.fillRect(0, 0, size.x, size.y);
        this.window.colorScheme.drawTo(gc);
    }
}
