package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

final class DialogBorderPainter5
    implements PaintListener {

    private ProgressDialog4 dialog;

    DialogBorderPainter5(ProgressDialog4 progressdialog) {
        dialog = progressdialog;
    }

    /**
     * Paints the dialog's 5-pixel blue border; a new Color is made on each paint and disposed
     * after drawing.
     */
    public final void paintControl(PaintEvent event) {
        Rectangle rectangle = dialog.dialogShell.getClientArea();
        event.gc.setLineWidth(5);
        Color color = new Color(dialog.display, new RGB(0, 0, 255));
        event.gc.setForeground(color);
        event.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
        color.dispose();
    }
}
