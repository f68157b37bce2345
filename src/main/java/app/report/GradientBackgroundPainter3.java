/*
 * Paints the control's background as a vertical gradient from cyan at the top to white at the
 * bottom. It draws with AWT into the window's shared dataHelper buffer and copies the result onto
 * the SWT GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter3 implements PaintListener	{
	
        private StoredCardWindow view;
	GradientBackgroundPainter3(StoredCardWindow view){
		this.view=view;
	}
	
	public final void paintControl(PaintEvent e)	 {
		// Fill the client area of the canvas with the current gradient.
	  	 Control c = (Control)e.getSource();
	  	 Point p = c.getSize();
	  	 org.eclipse.swt.graphics.GC g = e.gc;
	  	 view.dataHelper.prepareBuffer(g);
	  	 Graphics2D g2d = view.dataHelper.getGraphics();
	  	 // Both ends sit at mid-width, so the colour varies only with y; a 200 by 100 control runs
	  	 // from (100,0) to (100,100).
	  	 g2d.setPaint(new GradientPaint(p.x / 2.0f, 0.0f, Color.CYAN, p.x / 2.0f, p.y,Color.WHITE));
	  	 g2d.fillRect(0, 0, p.x, p.y);
	  	 view.dataHelper.drawTo(g);
	}
}
