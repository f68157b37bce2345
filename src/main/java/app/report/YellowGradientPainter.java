/*
 * Fills the search dialog's field group with a vertical yellow-to-white gradient, drawn with
 * Java2D into the dialog's SwtImageBuffer and copied onto the paint event's GC.
 */
package app.report;

import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class YellowGradientPainter
implements PaintListener {

    private SearchDialog dialog;
    YellowGradientPainter(SearchDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void paintControl(PaintEvent event){
        Control source=(Control)event.getSource();
        Point p=source.getSize();
        GC gc=event.gc;
        dialog.painter.prepareBuffer(gc);
        java.awt.Graphics2D g=dialog.painter.getGraphics();
        // Both gradient points share the mid-width x, so colour varies only with height, from
        // yellow at y 0 to white at y 200 on a group 200 pixels tall.
        GradientPaint fill=new GradientPaint((float)p.x/2.0f,0.0f,java.awt.Color.YELLOW,(float)p.x/2.0f,p.y,java.awt.Color.WHITE);
        g.setPaint(fill);
        g.fillRect(0,0,p.x,p.y);
        dialog.painter.drawTo(gc);
    }
}
