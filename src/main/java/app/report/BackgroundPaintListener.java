/*
 * Fills the painted control with a vertical white-to-cyan gradient, drawing through Java2D on the
 * owner's shared state and then passing the result to the event's SWT GC.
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

final class BackgroundPaintListener implements PaintListener
{
	private TableEditorThread owner;

	BackgroundPaintListener(TableEditorThread parent)
	{
		owner=parent;
	}

	public final void paintControl(PaintEvent event)
	{
		Control control=(Control) event.getSource();
		Point size=control.getSize();
		GC gc=event.gc;
		owner.state.prepareBuffer(gc);
		Graphics2D g2d=owner.state.getGraphics();
		// Both gradient points sit at mid-width, so the color changes only with height: white at
		// the top edge, cyan at the bottom.
		g2d.setPaint(new GradientPaint(size.x/2.0F,0.0F,Color.WHITE,size.x/2.0F,size.y,Color.CYAN));
		g2d.fillRect(0,0,size.x,size.y);
		owner.state.drawTo(gc);
	}
}
