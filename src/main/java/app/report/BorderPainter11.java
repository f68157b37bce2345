/*
 * Draws a 5-pixel blue rectangle around the client area of the owning progress dialog's window
 * each time that window repaints, reading the window and display from the owner's package-visible
 * fields.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter11 implements PaintListener {

	private VacuumProgressDialog owner;
	
	BorderPainter11 (final VacuumProgressDialog owner) {
		this.owner = owner;
	}
	
	public final void paintControl (final PaintEvent event) {
		final Rectangle r = owner.window.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, r.width, r.height);		
	}
	
}
