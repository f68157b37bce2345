/*
 * Paints the quick-select control's background as a vertical green-to-white gradient, drawing with
 * Java2D into the dialog's off-screen buffer and copying the result onto the SWT graphics context.
 */
package app.report;

import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter
implements PaintListener {

    private QuickSelect dialog;
    GradientBackgroundPainter(QuickSelect dialog){
        this.dialog = dialog;
    }
    @Override
    public final void paintControl(PaintEvent event){
        Control source=(Control)event.getSource();
        Point p=source.getSize();
        GC gc=event.gc;
        dialog.settings.prepareBuffer(gc);
        java.awt.Graphics2D g=dialog.settings.getGraphics();
        // Both end points sit at mid-width, so colour varies only with height: a 400 by 300
        // control runs from green at (200,0) to white at (200,300).
        GradientPaint fill=new GradientPaint((float)p.x/2.0f,0.0f,java.awt.Color.GREEN,(float)p.x/2.0f,p.y,java.awt.Color.WHITE);
        g.setPaint(fill);
        g.fillRect(0,0,p.x,p.y);
        dialog.settings.drawTo(gc);
    }
}
