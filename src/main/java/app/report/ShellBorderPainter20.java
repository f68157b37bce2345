/*
 * Draws a 5-pixel blue frame around the sort dialog's client area on each paint; the
 * SortProgressListener7 argument is accepted but not kept.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter20
implements PaintListener {
    private final Shell dialog;
    private final Display display;

    ShellBorderPainter20(SortProgressListener7 sortProgressListener7, Shell shell, Display display) {
        this.dialog = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Rectangle rectangle = this.dialog.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        // The rectangle spans the whole client area from 0,0, so the thick line straddles the
        // edges and part of its width lies beyond them.
        paintEvent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
    }
}
