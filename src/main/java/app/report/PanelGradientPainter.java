/*
 * Paints a control's background as a vertical gradient from white at the top to cyan at the
 * bottom, drawing through the window's rangeModel. On each paint rangeModel is prepared with the
 * paint GC, filled through its Graphics2D, then drawn back onto that GC.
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

final class PanelGradientPainter implements PaintListener {
	private SalesWindow2 window;
	PanelGradientPainter(SalesWindow2 salesWindow2) {
		this.window = salesWindow2;
	}

	public final void paintControl(PaintEvent paintEvent) {
		Control control = (Control)paintEvent.getSource();
		GC gc = paintEvent.gc;
		Point point = control.getSize();
		this.window.rangeModel.prepareBuffer(gc);
		Graphics2D graphics2D = this.window.rangeModel.getGraphics();
		// Both points sit at mid-width, so only y changes the colour; a 300×60 control goes from
		// white at (150,0) to cyan at (150,60).
		GradientPaint gradientPaint = new GradientPaint((float)point.x / 2.0f, 0.0f, Color.WHITE, (float)point.x / 2.0f, point.y, Color.CYAN);
		graphics2D.setPaint(gradientPaint);
		graphics2D.fillRect(0, 0, point.x, point.y);
		this.window.rangeModel.drawTo(gc);
	}
}
