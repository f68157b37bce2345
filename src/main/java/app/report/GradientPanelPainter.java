/*
 * Fills the painted control with a vertical gradient, cyan at the top edge and white at the
 * bottom. It renders through the view's shared buffer: prepare it on the GC, paint with Java2D,
 * then draw the buffer back.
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

final class GradientPanelPainter implements PaintListener
{
    private BankDetailWindow view;
    
    GradientPanelPainter(final BankDetailWindow argView) {
    	super();
        this.view = argView;
    }

    public final void paintControl(final PaintEvent e) {
        final Point shellSize = ((Control)e.getSource()).getSize();
        final GC gc = e.gc;
        this.view.state.prepareBuffer(gc);
        final Graphics2D g2=this.view.state.getGraphics();
        // The size is read at each paint, so the gradient always stretches to the control's
        // current height.
        g2.setPaint(new GradientPaint(shellSize.x / 2.0f, 0.0f, Color.CYAN, shellSize.x / 2.0f, shellSize.y, Color.WHITE));
        g2.fillRect(0, 0, shellSize.x, shellSize.y);
        this.view.state.drawTo(gc);
    }
}
