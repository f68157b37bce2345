package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a 5-pixel blue frame around the progress window's client area on every paint.
 */
final class BorderPainter11 implements PaintListener {

	private VacuumProgressDialog owner;
	
	BorderPainter11 (final VacuumProgressDialog owner) {
		this.owner = owner;
	}
	
	public final void paintControl (final PaintEvent event) {
		final Rectangle r = owner.window.getClientArea();
		event.gc.setLineWidth(5);
		// A new Color is created on each paint and disposed after drawing.
		Color color = new Color(owner.display, new RGB(0, 0, 255));
		event.gc.setForeground(color);
		event.gc.drawRectangle(0, 0, r.width, r.height);		
		color.dispose();
	}
	
}
