/*
 * Paint listener that outlines the progress popup shell with a thick blue frame on every repaint,
 * sized to the shell's current client area.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter14 implements PaintListener {
    private final Shell shell;
    private final Display display;

    BorderPainter14(final ProgressListener2 progressListener2, final Shell shell, final Display display) {
        super();
        this.shell = shell;
        this.display = display;
    }
    @Override
    public final void paintControl(final PaintEvent paintEvent) {
        final Rectangle rectangle = shell.getClientArea();
        paintEvent.gc.setLineWidth(5);
        paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        // The frame is redrawn from the live client area each time, so it follows any resize of
        // the shell.
        paintEvent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
    }
}
