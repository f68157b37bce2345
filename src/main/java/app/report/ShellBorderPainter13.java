package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter13 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ShellBorderPainter13(final SortProgressListener6 owner, final Shell shell, final Display display) {
        this.shell = shell;
        this.display = display;
    }

    /**
     * Draws a 5-pixel blue frame around the dialog's client area on every paint.
     */
    public final void paintControl(final PaintEvent evt) {
        final Rectangle clientArea = this.shell.getClientArea();
        evt.gc.setLineWidth(5);
        final Color color = new Color(this.display, new RGB(0, 0, 255));
        evt.gc.setForeground(color);
        evt.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
        color.dispose();
    }
}
