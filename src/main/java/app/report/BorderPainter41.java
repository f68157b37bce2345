package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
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
        paintevent.gc.setForeground(new Color(dialog.display, new RGB(0, 0, 255)));
        // The 5-pixel line is centred on the client-area edge, so about half of it is clipped and
        // only the inner part shows.
        paintevent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
    }

    private ReportDialog3 dialog;

}
