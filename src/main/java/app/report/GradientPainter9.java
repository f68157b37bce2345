/*
 * Fills the whole control it is attached to with a vertical cyan-to-white gradient, drawing with
 * Java2D into the editor's shared SwtImageBuffer and then copying that buffer onto the SWT
 * graphics context.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientPainter9 implements PaintListener
{
	private InvoiceRangeEditor editor;
   
	GradientPainter9(InvoiceRangeEditor editor)
	{
		this.editor = editor;
	}

  
	public final void paintControl(PaintEvent e)
	{
		Point sz = ((Control)e.getSource()).getSize();
		org.eclipse.swt.graphics.GC swtgc = e.gc;
		this.editor.paintHelper.prepareBuffer(swtgc);
		Graphics2D g2d = this.editor.paintHelper.getGraphics();
	    
		// Both gradient points share the horizontal centre, so colour changes only from cyan at
		// the top to white at the bottom edge.
		GradientPaint gp = new GradientPaint(sz.x / 2.0F, 0.0F, 
				Color.CYAN, sz.x / 2.0F, sz.y, Color.WHITE);
	    
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, sz.x, sz.y);
	    
		this.editor.paintHelper.drawTo(swtgc);
	}
}
