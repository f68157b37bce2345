/*
 * Draws a blue rectangle with a 5-pixel line around the shell's client area on every paint, using
 * the shell and display given at construction. The rectangle starts at the origin and spans the
 * client area's full width and height.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener11 implements PaintListener
{
    private final Display display;
    private final Shell shell;
    
    @Override
    public final void paintControl(final PaintEvent paintEvent) {
        final Rectangle windowBounds = this.shell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        paintEvent.gc.drawRectangle(0, 0, windowBounds.width, windowBounds.height);
    }
    
    BorderPaintListener11(final CustomerStrdWindow customerStrdWindow, final Shell shell, final Display display) {
        this.shell = shell;
        this.display = display;
    }
}
