package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the progress dialog's 5-pixel blue frame around its client area.
 */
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
        // Allocates a Color on every repaint and disposes it after drawing.
        final Color color = new Color(this.dialog.display, new RGB(0, 0, 255));
        e.gc.setForeground(color);
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
        color.dispose();
    }
}
