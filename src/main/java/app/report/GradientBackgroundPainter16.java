/*
 * Paints a control's background as a vertical gradient, white at the top fading to cyan at the
 * bottom. It is drawn with Java2D into the view's off-screen painter buffer, which is then copied
 * onto the SWT graphics context.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Control;

final class GradientBackgroundPainter16 implements PaintListener {
	private ReportForm view;

	GradientBackgroundPainter16(ReportForm view) {
		this.view = view;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		var target = (Control) e.getSource();
		var rect = target.getSize();
		var swt_graphics = e.gc;
		view.painter.prepareBuffer(swt_graphics);
		var graphics = view.painter.getGraphics();
		var top = new GradientPaint(rect.x / 2.0f, 0.0f, Color.WHITE, rect.x / 2.0f, rect.y, Color.CYAN);
		graphics.setPaint(top);
		graphics.fillRect(0, 0, rect.x, rect.y);
		view.painter.drawTo(swt_graphics);
	}

}
