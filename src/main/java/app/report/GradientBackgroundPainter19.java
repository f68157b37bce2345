/*
 * Fills the painted control with a vertical gradient running from white at the top to cyan at the
 * bottom. The fill is drawn with AWT into the view's shared buffer. That buffer must be prepared
 * from the SWT GC first and copied back to it last.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter19 implements PaintListener
{
	private InventoryView state;

	GradientBackgroundPainter19(InventoryView view)
	{
		state = view;
	}

	public final void paintControl(PaintEvent event)
	{
		Point size;
		org.eclipse.swt.graphics.GC swtGc;
		Graphics2D awtGc;
		Control control;
		control = (Control) event.getSource();
		size = control.getSize();
		swtGc = event.gc;
		state.sharedState.prepareBuffer(swtGc);
		awtGc = state.sharedState.getGraphics();
		// Both gradient points sit at mid-width, so the colour changes only with height.
		awtGc.setPaint(new GradientPaint(
			size.x / 2f, 0, Color.WHITE, size.x / 2f, size.y, Color.CYAN));
		awtGc.fillRect(0, 0, size.x, size.y);
		state.sharedState.drawTo(swtGc);
	}
}
