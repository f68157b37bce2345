/*
 * Fills the painted control with a gradient drawn through AWT into the owner's shared buffer, then
 * copies that buffer onto the SWT graphics context.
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

final class GradientPainter6 implements PaintListener {
    private ShiftReportWindow owner;

    GradientPainter6(ShiftReportWindow owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent event) {
        // 以 AWT 繪製由白到洋紅的垂直漸層背景
        Control canvas = (Control) event.getSource();
        Point size = canvas.getSize();
        GC gc = event.gc;
        // The buffer must be prepared for this gc before getGraphics is called, and drawTo must
        // come last or nothing appears.
        owner.sharedState.prepareBuffer(gc);
        Graphics2D g2d = owner.sharedState.getGraphics();
        // Both points share x = width/2, so the colour changes only with y: white at 0 and magenta
        // at the control's height.
        GradientPaint gp = new GradientPaint(size.x / 2.0f, 0.0f, Color.WHITE, size.x / 2.0f, (float) size.y, Color.MAGENTA);
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, size.x, size.y);
        owner.sharedState.drawTo(gc);
    }
}
