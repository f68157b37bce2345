package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressShellPaintListener
    implements PaintListener {

    private final Shell shell;
    private final Display display;

    ProgressShellPaintListener(ReportForm window, final Shell shell,
        Display display1) {
        super();
        this.shell = shell;
        display = display1;
    }

    /**
     * Draws a 5-pixel blue frame around the shell's client area. A new Color is made on each paint
     * and disposed after drawing.
     */
    public final void paintControl(PaintEvent event) {
        Rectangle rectangle = this.shell.getClientArea();
        event.gc.setLineWidth(5);
        Color color = new Color(display, new RGB(0, 0, 255));
        event.gc.setForeground(color);
        event.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
        color.dispose();
    }
}
