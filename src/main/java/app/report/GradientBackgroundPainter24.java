/*
 * Fills the painted control with a vertical gradient from white at the top to cyan at the bottom.
 * Drawing goes through the window's viewState in a fixed order. The GC goes to prepareBuffer, the
 * gradient is painted with the Graphics2D from getGraphics, and drawTo copies the result onto the
 * GC.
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

final class GradientBackgroundPainter24 implements PaintListener
{
	private WashRecordWindow owner;
	
	GradientBackgroundPainter24(WashRecordWindow owner)
	{
		this.owner = owner;
	}
	
	public final void paintControl(PaintEvent e)
	{
		Control c = (Control)e.getSource();
		Point size = c.getSize();
		GC gc = e.gc;
		owner.viewState.prepareBuffer(gc); {
			Color gradientColor1 = Color.WHITE;
			Color gradientColor2 = Color.CYAN;
			Graphics2D g2 = owner.viewState.getGraphics();
			// Both gradient points share x at half the width, so the colour changes only with y.
			g2.setPaint(new GradientPaint(size.x / (float)2.0, 0, gradientColor1,
					size.x / (float)2.0, size.y, gradientColor2));
			g2.fillRect(0, 0, size.x, size.y);
		} owner.viewState.drawTo(gc);
	}	//function paintControl()
}	//class GradientPainter
