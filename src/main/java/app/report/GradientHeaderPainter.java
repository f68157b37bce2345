/*
 * Fills the header control with a cyan-to-white vertical gradient. It draws through the same
 * dataHelper buffer used for the background, then copies the result onto the event's GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientHeaderPainter implements PaintListener {

        private StoredCardWindow view;
	GradientHeaderPainter(StoredCardWindow view){
		this.view=view;
	}
	
	public final void paintControl(PaintEvent e) {
	// Fill the client area of the canvas with the current gradient.
	  	 Control c = (Control)e.getSource();
	  	 Point p = c.getSize();
	  	 org.eclipse.swt.graphics.GC g = e.gc;
	  	 // prepareBuffer runs before getGraphics and drawTo runs last, so the fill lands in the
	  	 // buffer that is then copied out.
	  	 view.dataHelper.prepareBuffer(g);
	  	 Graphics2D g2d = view.dataHelper.getGraphics();
	  	 g2d.setPaint(new GradientPaint(p.x / 2.0f, 0.0f, Color.CYAN, p.x / 2.0f, p.y,Color.WHITE));
	  	 g2d.fillRect(0, 0, p.x, p.y);
	  	 view.dataHelper.drawTo(g);
	}
}
