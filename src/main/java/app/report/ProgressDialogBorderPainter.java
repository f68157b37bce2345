/*
 * Draws a 5-pixel blue frame around the progress dialog's client area each time its shell is
 * painted, sizing the frame from the area's current width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ProgressDialogBorderPainter implements PaintListener
{
	private ReportProgressDialog2 dialog;
    
    ProgressDialogBorderPainter(final ReportProgressDialog2 _dialog) {
        super();
        this.dialog = _dialog;
    }
    
    @Override
	public final void paintControl(final PaintEvent e) {
        final Rectangle rect = this.dialog.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }
}
