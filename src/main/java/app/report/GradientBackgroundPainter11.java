/*
 * Paints the control with a vertical white-to-magenta gradient through Java2D. owner.options
 * prepares a buffer from the SWT GC, its Graphics2D fills the control's full size, and drawTo
 * copies the buffer onto the GC. Both gradient ends sit at mid-width, so the color changes only
 * with height.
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

final class GradientBackgroundPainter11 implements PaintListener {
	private PosForm owner;

	GradientBackgroundPainter11(PosForm owner) {
		this.owner = owner;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		Point size = control.getSize();
		GC gc = e.gc;

		owner.options.prepareBuffer(gc);
		Graphics2D g2d = owner.options.getGraphics();
		g2d.setPaint(new GradientPaint(size.x / 2f, 0f, Color.WHITE,
				size.x / 2f, size.y, Color.MAGENTA));
		g2d.fillRect(0, 0, size.x, size.y);

		owner.options.drawTo(gc);
	}
}
