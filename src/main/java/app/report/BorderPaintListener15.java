/*
 * Draws a 5-pixel blue outline around the progress shell's client area each time the shell is
 * painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPaintListener15 implements PaintListener {
	
	private ProgressDialog3 owner;
	
	BorderPaintListener15(ProgressDialog3 owner) {
		
		this.owner = owner;

	}

	public final void paintControl(PaintEvent e) {

		// The client area is read on every paint, so the frame always matches the shell's current
		// size.
		Rectangle cp = owner.progressShell.getClientArea();

		e.gc.setLineWidth(5);
		e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, cp.width, cp.height);
	}
}
