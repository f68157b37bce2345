/*
 * Fills the painted control of the shift entry window with a vertical white-to-cyan gradient. It
 * draws with Java2D into the owner's lock buffer, then passes the result to the paint event's GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class ShellGradientPainter implements PaintListener {
	// UI宣告==================================================================
	
private ShiftEntryWindow owner;
	
	ShellGradientPainter(ShiftEntryWindow owner) {
	super();
	this.owner=owner;

	}
	
	// 繪圖-----------------------------------------------------------------------------------------
	public final void paintControl(PaintEvent e) {
		Point p = ((Control)e.getSource()).getSize();
		GC gc = e.gc;
		// Three steps run in this order on each paint: prepare with this event's GC, paint through
		// the buffer's Graphics2D, then drawTo the same GC.
		owner.lock.prepareBuffer(gc);
    	Graphics2D g = owner.lock.getGraphics();
		// Both gradient points share one x, so the colour changes only from the top, white, to the
		// bottom, cyan.
		Paint paint = new GradientPaint(p.x / 2.0F, 0.0F, Color.WHITE, p.x / 2.0F, p.y, Color.CYAN);
		g.setPaint(paint);
        g.fillRect(0, 0, p.x, p.y);
        owner.lock.drawTo(gc);
	}
	

}
