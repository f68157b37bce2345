/*
 * Paints a vertical white-to-cyan gradient over the whole control on each paint event. It goes
 * through the window's shared data holder: the holder is prepared from the SWT graphics context,
 * the AWT Graphics2D it hands out is filled, and drawTo copies the result back onto the same
 * context.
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

final class BackgroundPaintListener2 implements PaintListener
{
    private CustomerStrdWindow window;
    
    @Override
    public final void paintControl(final PaintEvent paintEvent) {
        final Control control = (Control)paintEvent.getSource();
        final Point shellSize = control.getSize();
        final GC gc = paintEvent.gc;
        this.window.dataHolder.prepareBuffer(gc);
        final Graphics2D graphics2D = this.window.dataHolder.getGraphics();
        // Both gradient points sit on the horizontal centre, so the colour changes only with y:
        // white at the top edge and cyan at the bottom edge of the control.
        graphics2D.setPaint(new GradientPaint(shellSize.x / 2.0f, 0.0f, Color.WHITE, shellSize.x / 2.0f, shellSize.y, Color.CYAN));
        graphics2D.fillRect(0, 0, shellSize.x, shellSize.y);
        this.window.dataHolder.drawTo(gc);
    }
    
    BackgroundPaintListener2(final CustomerStrdWindow customerStrdWindow) {
        this.window = customerStrdWindow;
    }
}
