/*
 * Paints a control's background with a vertical white-to-magenta gradient. It draws through the
 * owner's shared Java2D helper, which is prepared from the SWT GC first and copied back to that GC
 * afterwards.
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

final class GradientBackgroundPainter25 implements PaintListener {
	
	private InvoiceMainFrame owner;
	   
	GradientBackgroundPainter25(InvoiceMainFrame inMainFrame){
		owner = inMainFrame;
	}

    @Override
    public final void paintControl(PaintEvent event) {
    	
      Control widget = (Control)event.getSource();
      Point size = widget.getSize();
    
      GC gc = event.gc;
    	   	
      owner.helper.prepareBuffer(gc);
      
      Graphics2D g2d = owner.helper.getGraphics();  // Get the Graphics2D context
     
      // Both gradient endpoints sit at the horizontal centre, so the colour changes only with
      // height. For example, a 200x100 control runs from white at (100,0) to magenta at (100,100).
      GradientPaint gradient = new GradientPaint(size.x/2f, 0f, Color.WHITE, size.x/2f, size.y, Color.MAGENTA);
   
      // Set the current Paint
      g2d.setPaint (gradient);
      
      // Fill the whole control with the gradient
      g2d.fillRect (0, 0, size.x, size.y);
      
      owner.helper.drawTo(gc);
   }
    
}
