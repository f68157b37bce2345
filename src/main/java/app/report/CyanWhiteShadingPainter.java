/*
 * Paints a vertical cyan-to-white gradient over the whole control. prepareBuffer must run before
 * getGraphics, and drawTo after the fill, or the SWT GC receives nothing.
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

final class CyanWhiteShadingPainter implements PaintListener {
    private GunTotalWindow owner;
    
    CyanWhiteShadingPainter(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        Control control = (Control) event.getSource();
        Point sz = control.getSize();
        GC gc = event.gc;
        owner.selectionModel.prepareBuffer(gc);
        Graphics2D g2d = owner.selectionModel.getGraphics();
        // The x of both points is half the width, so each pixel row is one colour: on a 300x40
        // control, y=20 is halfway between cyan and white.
        g2d.setPaint(new GradientPaint(sz.x / 2.0f, 0, Color.CYAN, sz.x / 2.0f, sz.y, Color.WHITE));
        g2d.fillRect(0, 0, sz.x, sz.y);
        owner.selectionModel.drawTo(gc);
    }
}
