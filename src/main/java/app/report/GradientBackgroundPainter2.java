/*
 * Paints the condition dialog's field group with a vertical gradient, cyan at the top to white at
 * the bottom, drawing with AWT Graphics2D into the owner's shared SwtImageBuffer and copying the
 * result to the SWT GC.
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

/**
 * 漸層背景繪圖器，使用 JAVA Graphics2D 繪圖
 */

final class GradientBackgroundPainter2 implements PaintListener {
    
    private ConditionInputDialog owner;
    GradientBackgroundPainter2(ConditionInputDialog parent) {
        this.owner = parent;
    }
    
    @Override
    public final void paintControl(PaintEvent pe) {
        
        Control control = (Control) pe.getSource();
        Point shellDim = control.getSize();
        GC gc = pe.gc;
        owner.painter.prepareBuffer(gc);
        Graphics2D g2 = owner.painter.getGraphics();
        //
        // 在 g2 繪圖
        //
        GradientPaint p = new GradientPaint(shellDim.x / 2.0F, 0f, Color.CYAN, (shellDim.x / 2.0F),
                shellDim.y, Color.WHITE);
        g2.setPaint(p);
        g2.fillRect(0, 0, shellDim.x, shellDim.y);
        owner.painter.drawTo(gc);
    }
}
