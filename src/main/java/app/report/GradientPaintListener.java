package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/** paint listener */
final class GradientPaintListener implements PaintListener
{
	/**
	 * Paints through the owner's shared image buffer, so every repaint reuses one buffer.
	 */
	private RangeSettingsDialog owner;

	GradientPaintListener(RangeSettingsDialog owner)
	{
		this.owner = owner;
	}

	/** paintControl */
	public final void paintControl(PaintEvent e)
	{
		// gain canvas reference
		Control canvas = (Control)(e.getSource());

		// The gradient runs top to bottom, yellow to white, down the vertical centre line of the
		// control's current size, so it re-stretches on every resize.
		Point size = canvas.getSize();

		// gain paint gc
		GC c = e.gc;

		// prepare buffer
		this.owner.painter.prepareBuffer(c);

		// gain java.awt.Graphics2D reference
		Graphics2D g2d = this.owner.painter.getGraphics();

		// set vertical gradient color range
		g2d.setPaint(new GradientPaint(size.x/2f,0f,Color.YELLOW,size.x/2f,size.y,Color.WHITE));

		// background
		g2d.fillRect (
			0,
			0,
			size.x,
			size.y);

		/** draw buffer to canvas screen */
		this.owner.painter.drawTo(c);
	}
}
