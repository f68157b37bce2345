package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class BackgroundPaintListener3 implements PaintListener {
	private DetailQueryWindow host;

	BackgroundPaintListener3(DetailQueryWindow host) {
		this.host = host;
	}

	/**
	 * This paints a vertical gradient, cyan at the top fading to white at the bottom, into
	 * host.sharedState's buffer and then copies it to the control. prepareBuffer must come before
	 * getGraphics.
	 */
	public final void paintControl(final PaintEvent e) {
		Control control = (Control) e.getSource();
		final Point size = control.getSize();
		GC gc = e.gc;

		host.sharedState.prepareBuffer(gc);
		Graphics2D g2 = host.sharedState.getGraphics();
		g2.setPaint(new GradientPaint(size.x / 2f, 0, Color.CYAN, size.x / 2f,
				size.y, Color.WHITE));
		g2.fillRect(0, 0, size.x, size.y);

		host.sharedState.drawTo(gc);
	}
}
