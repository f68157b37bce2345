/*
 * Paints a 5-pixel blue rectangle around the dialog's shell each time the shell repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter41
    implements PaintListener
{

    BorderPainter41(ReportDialog3 reportdialog3)
    {
        dialog = reportdialog3;
    }

    public final void paintControl(PaintEvent paintevent)
    {
        Rectangle rectangle = dialog.shell.getClientArea();
        paintevent.gc.setLineWidth(5);
        paintevent.gc.setForeground(dialog.display.getSystemColor(SWT.COLOR_BLUE));
        // The size is read from the client area on every paint, so the border follows the shell's
        // current size.
        paintevent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
    }

    private ReportDialog3 dialog;

}
