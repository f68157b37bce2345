/*
 * Paints a vertical white-to-cyan gradient over the whole control. It draws with Java2D into a
 * buffer owned by the window's rangeSettings and then copies the buffer onto the SWT graphics
 * context, so prepareBuffer must come before getGraphics and drawTo must come last.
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

final class GradientPaintListener3 implements PaintListener {
    private StoredValueWindow model;

    GradientPaintListener3(StoredValueWindow model) {
        this.model=model;
    }

    public final void paintControl(PaintEvent event) {
        int x=((Control)event.getSource()).getSize().x;
        int y=((Control)event.getSource()).getSize().y;
        GC gc=event.gc;
        model.rangeSettings.prepareBuffer(gc);
        Graphics2D g2d=model.rangeSettings.getGraphics();
        // The gradient runs from top centre to bottom centre, so the colour changes only with
        // height; for a 200x100 control it goes from white at (100,0) to cyan at (100,100).
        GradientPaint gradient=new GradientPaint(x/2f,0,Color.WHITE,x/2f,y,Color.CYAN);
        g2d.setPaint(gradient);
        g2d.fillRect(0,0,x,y);
        model.rangeSettings.drawTo(gc);
    }
}
