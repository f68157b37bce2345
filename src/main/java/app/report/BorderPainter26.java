package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a 5-pixel blue frame around the progress shell on every repaint.
 */
final class BorderPainter26 implements PaintListener {
    private ReportDialog dialog;

    BorderPainter26(ReportDialog reportDialog) {
        this.dialog = reportDialog;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Rectangle clientArea = this.dialog.progressShell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        // A new Color is allocated on every paint and disposed once the frame is drawn.
        Color color = new Color(this.dialog.display, new RGB(0, 0, 255));
        paintEvent.gc.setForeground(color);
        paintEvent.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
        color.dispose();
    }
}
