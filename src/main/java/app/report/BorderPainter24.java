/*
 * Paints a 5-pixel blue rectangle around the client area of the given shell each time that shell
 * is painted; SortListener attaches it to its sort progress popup.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter24 implements PaintListener {
    private final Shell shell;
    private final Display display;

    BorderPainter24(final SortListener parent, final Shell shell, final Display display) {
        this.shell = shell;
        this.display = display;
    }

    @Override
    public final void paintControl(final PaintEvent e) {
        final Rectangle area = shell.getClientArea();
        e.gc.setLineWidth(5);
        // The system blue is owned by the display and needs no disposal.
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The rectangle spans the client area's full width and height, so the border follows the
        // popup's edges at any size.
        e.gc.drawRectangle(0, 0, area.width, area.height);
    }
}
