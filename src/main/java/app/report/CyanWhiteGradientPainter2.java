/*
 * Fills the painted control with a top-to-bottom cyan-to-white gradient. Drawing goes through the
 * owner's selectionModel: prepareBuffer is given the event GC, AWT paints into getGraphics(), and
 * drawTo copies the result back.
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

final class CyanWhiteGradientPainter2 implements PaintListener {
    private GunTotalWindow owner;

    CyanWhiteGradientPainter2(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        Control control = (Control) event.getSource();
        Point sz = control.getSize();
        GC gc = event.gc;
        owner.selectionModel.prepareBuffer(gc);
        Graphics2D g2d = owner.selectionModel.getGraphics();
        // Both endpoints sit at mid-width, so colour varies with y only: a 200x100 control runs
        // from cyan at (100,0) to white at (100,100).
        g2d.setPaint(new GradientPaint(sz.x / 2.0f, 0, Color.CYAN, sz.x / 2.0f, sz.y, Color.WHITE));
        g2d.fillRect(0, 0, sz.x, sz.y);
        owner.selectionModel.drawTo(gc);
    }
}
