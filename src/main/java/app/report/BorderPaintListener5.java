/*
 * Draws a 5-pixel blue frame around the sort progress shell on every repaint, giving that
 * border-style popup a visible edge.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener5 implements PaintListener {
    private final Shell shell;
    private final Display display;
    BorderPaintListener5(SortProgressListener2 owner, Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        Rectangle clientArea = shell.getClientArea();
		event.gc.setLineWidth(5);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The client area is read on each paint, so the frame always spans the shell's current
        // size starting at the origin.
        event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);

    }
}
