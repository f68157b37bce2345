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
        Color color = new Color(dialog.display, new RGB(0, 0, 255));
        paintevent.gc.setForeground(color);
        // The 5-pixel line is centred on the client-area edge, so about half of it is clipped and
        // only the inner part shows.
        paintevent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
        color.dispose();
    }

    private ReportDialog3 dialog;

}
