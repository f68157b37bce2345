/*
 * Paints a 5-pixel blue rectangle from the corner of the shell's client area on every paint of the
 * control it listens to. The client area is read afresh each time, so the border follows resizes.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter4
implements PaintListener {
    private final Shell shell;
    private final Display display;

    /**
     * The window argument is accepted but not kept; only the shell and display are stored.
     */
    BorderPainter4(StoredCardWindow storedCardWindow, Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent paintEvent) {
        Rectangle rectangle = this.shell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        paintEvent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
    }
}
