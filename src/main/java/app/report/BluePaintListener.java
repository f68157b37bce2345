/*
 * Paints a vertical white-to-blue gradient over the whole control it is attached to, drawing
 * through the owner's shared off-screen buffer. The buffer is prepared from the event's GC, filled
 * with Java2D, then copied back onto the same GC.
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

final class BluePaintListener implements PaintListener {
	
	private PointVoidDialog owner;
	
	BluePaintListener(PointVoidDialog owner) {
		
		this.owner = owner;
	}

	public final void paintControl(PaintEvent event) {

		Point pt = ((Control) event.getSource()).getSize();

		GC gc = event.gc;

		owner.graphics.prepareBuffer(gc);
		
		Graphics2D g2d = owner.graphics.getGraphics();

		// Both ends sit on the horizontal centre, so the colour changes only with height: white at
		// y=0 and blue at the bottom edge.
		GradientPaint plum = new GradientPaint(pt.x / 2f, 0, Color.WHITE, pt.x / 2f, pt.y, Color.BLUE);
		g2d.setPaint(plum);
		g2d.fillRect(0, 0, pt.x, pt.y);
		
		owner.graphics.drawTo(gc);
	}
}
