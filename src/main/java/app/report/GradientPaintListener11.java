package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Paints a vertical gradient from cyan to white, centered horizontally, through the form's AWT
 * bridge.
 */
final class GradientPaintListener11 implements PaintListener {

	private InvoiceEditorWindow form;
	
	GradientPaintListener11(InvoiceEditorWindow form) {
		this.form = form;
	}
	
	public final void paintControl(PaintEvent e) {
        
		// size of the painted control
        Point pt = ((Control)e.getSource()).getSize();
        // the SWT gc to render into
        org.eclipse.swt.graphics.GC gc = e.gc;
        // start the manually rendered (AWT) section
        form.counter.prepareBuffer(gc);
        // AWT graphics for the rendering
        Graphics2D g2d = form.counter.getGraphics();
        // vertical gradient from cyan to white
        g2d.setPaint(new GradientPaint(pt.x/2f, 0f, Color.CYAN, pt.x/2f, pt.y, Color.WHITE));
        // Fills the control's whole size, not only the dirty area.
        g2d.fillRect(0, 0, pt.x, pt.y);
        // close the manually rendered (AWT) section
        form.counter.drawTo(gc);
        
	}
}
