/*
 * Paints a 5-pixel blue frame around the progress dialog's client area on every repaint, sized
 * from the owner's shell each time so it follows the current bounds.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter9 implements PaintListener {
	private ProgressDialog owner;

	BorderPainter9(ProgressDialog progressDialog) {
		this.owner = progressDialog;

	} 
	
	public final void paintControl(PaintEvent event){
		Rectangle bounds = owner.shell.getClientArea();
		event.gc.setLineWidth(5);
		event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_BLUE));
		event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
	} 
}
