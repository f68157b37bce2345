/*
 * Fills a control with a vertical white-to-magenta gradient by drawing with AWT into the owner's
 * shared bundle and then copying the result onto the SWT graphics context.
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

final class GradientBackgroundPainter13 implements PaintListener {
    private TransactionReport2 owner;

    GradientBackgroundPainter13(TransactionReport2 owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        Control control = (Control) event.getSource();
        Point size = control.getSize();
        GC gc = event.gc;

        // prepareBuffer must come before getGraphics, and drawTo comes last to copy the AWT
        // drawing onto the GC.
        this.owner.bundle.prepareBuffer(gc);
        Graphics2D g2d = this.owner.bundle.getGraphics();
        // Both gradient points sit at half the width, so color changes only with y: white at the
        // top, magenta at the control's height.
        g2d.setPaint(new GradientPaint(size.x / 2.0F, 0.0F, Color.WHITE,
                size.x / 2.0F, (float) size.y, Color.MAGENTA));
        g2d.fillRect(0, 0, size.x, size.y);
        this.owner.bundle.drawTo(gc);
    }
}
