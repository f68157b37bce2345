/*
 * Fills the control with a vertical gradient, white at the top fading to cyan at the bottom, which
 * reverses the cyan-to-white painters. prepareBuffer must come before getGraphics, and drawTo
 * after the fill.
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

final class WhiteCyanGradientPainter2 implements PaintListener {
    private GunTotalWindow owner;

    WhiteCyanGradientPainter2(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        Control control = (Control) event.getSource();
        Point sz = control.getSize();
        GC gc = event.gc;
        // paint the gradient with AWT, then copy the result onto the SWT GC
        owner.selectionModel.prepareBuffer(gc);
        Graphics2D g2d = owner.selectionModel.getGraphics();
        // Both points share the mid-width x, so each pixel row is one colour. On a 300x40 control,
        // y=20 lies halfway between white and cyan.
        g2d.setPaint(new GradientPaint(sz.x / 2.0f, 0, Color.WHITE, sz.x / 2.0f, sz.y, Color.CYAN));
        g2d.fillRect(0, 0, sz.x, sz.y);
        owner.selectionModel.drawTo(gc);
    }
}
