/*
 * Draws a 5-pixel blue rectangle around the progress window's client area each time the listener
 * is asked to paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class ProgressBorderPainter4 implements PaintListener {

    private ProgressWindow owner;
    ProgressBorderPainter4(ProgressWindow owner) {
        this.owner = owner;
    }

    public final void paintControl(PaintEvent e) {
        // The client area is read again at each paint, so the frame follows the shell's current
        // size.
        Rectangle rect = owner.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_BLUE));
        int windowWidth = rect.width;
        int windowHeight = rect.height;
        e.gc.drawRectangle(0, 0, windowWidth, windowHeight);
    }

}
