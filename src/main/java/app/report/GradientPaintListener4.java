/*
 * Fills the painted control with a vertical white-to-cyan gradient by drawing through Java2D into
 * the window's shared rangeState buffer and copying it onto the SWT GC; prepareBuffer runs before
 * getGraphics and drawTo after the fill.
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

final class GradientPaintListener4 implements PaintListener {
	private RecordWindowThread adaptee;
	
	GradientPaintListener4(RecordWindowThread th) {
		adaptee = th;
	}
	
	public final void paintControl(PaintEvent e) {
		Point size = ((Control)e.getSource()).getSize();
		GC gc = e.gc;
		adaptee.rangeState.prepareBuffer(gc);
		Graphics2D g2 = adaptee.rangeState.getGraphics();
		// Both gradient ends sit at mid-width, so the colour changes only with height.
		GradientPaint paint = new GradientPaint(size.x/2.0F, 0, Color.WHITE, size.x/2.0F, size.y, Color.CYAN);
		g2.setPaint(paint);
		g2.fillRect (0, 0, size.x, size.y);
		adaptee.rangeState.drawTo(gc);
	}
}
