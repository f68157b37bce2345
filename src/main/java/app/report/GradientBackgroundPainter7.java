/*
 * Paints a cyan-to-white vertical gradient over the whole control that fires the paint event. It
 * draws into the view's shared off-screen Graphics2D buffer first, then copies that buffer onto
 * the SWT GC.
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

final class GradientBackgroundPainter7 implements PaintListener
{
    private BankDetailWindow view;
    
    GradientBackgroundPainter7(final BankDetailWindow argView) {
    	super();
        this.view = argView;
    }

    public final void paintControl(final PaintEvent e) {
        final Point shellSize = ((Control)e.getSource()).getSize();
        final GC gc = e.gc;
        this.view.state.prepareBuffer(gc);
        final Graphics2D g2=this.view.state.getGraphics();
        // Both points sit at mid-width, so colour varies only vertically; e.g. 400x300 runs from
        // (200,0) to (200,300).
        g2.setPaint(new GradientPaint(shellSize.x / 2.0f, 0.0f, Color.CYAN, shellSize.x / 2.0f, shellSize.y, Color.WHITE));
        g2.fillRect(0, 0, shellSize.x, shellSize.y);
        this.view.state.drawTo(gc);
    }
}
