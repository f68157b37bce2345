/*
 * Fills a control's whole area with a vertical gradient by drawing through the owner's shared Java
 * 2D buffer on each paint event.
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

final class GradientBackgroundPainter14 implements PaintListener {

	private DetailQueryWindow owner;

	GradientBackgroundPainter14(DetailQueryWindow g) {
		this.owner = g;
	}

	public final void paintControl(PaintEvent event) {
		Point area = ((Control) event.getSource()).getSize();
		GC gc = event.gc;
		// paint through an AWT Graphics2D, then hand the result back to the SWT GC
		owner.sharedState.prepareBuffer(gc);
		Graphics2D g = owner.sharedState.getGraphics();
		Color leftColor = Color.WHITE;
		Color rightColor = Color.CYAN;
		// Both gradient points sit at half the width, so the colour changes only with height:
		// white along the top row and cyan at the bottom, area.y pixels down.
		GradientPaint painter = new GradientPaint(((float) area.x / 2.0F), 0.0F, leftColor, ((float) area.x / 2.0F),
				area.y, rightColor);
		g.setPaint(painter);
		g.fillRect(0, 0, area.x, area.y);
		owner.sharedState.drawTo(gc);
	}
}
