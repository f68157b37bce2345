/*
 * Fills the painted control with a vertical gradient from white at the top to cyan at the bottom,
 * drawing through the owner's dataHelper. It prepares a buffer from the SWT GC, paints with Java2D
 * on the helper's Graphics2D, then copies the result back to the GC.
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

final class GradientBackgroundPainter4
implements PaintListener {
    private StoredCardWindow owner;

    GradientBackgroundPainter4(StoredCardWindow storedCardWindow) {
        this.owner = storedCardWindow;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Control control = (Control)paintEvent.getSource();
        Point point = control.getSize();
        GC gC = paintEvent.gc;
        this.owner.dataHelper.prepareBuffer(gC);
        Graphics2D graphics2D = this.owner.dataHelper.getGraphics();
        // Both gradient points share x at half the width, so the colour changes only with y; for
        // example, a 400x300 control runs from white at y 0 to cyan at y 300.
        GradientPaint gradientPaint = new GradientPaint((float)point.x / 2.0f, 0.0f, Color.WHITE, (float)point.x / 2.0f, point.y, Color.CYAN);
        graphics2D.setPaint(gradientPaint);
        graphics2D.fillRect(0, 0, point.x, point.y);
        this.owner.dataHelper.drawTo(gC);
    }
}
