/*
 * Draws a 5-pixel blue frame along the edges of a shell's client area each time the shell paints.
 * StrdRepository attaches it to its progress dialog.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter11 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ShellBorderPainter11(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // The client area is read at paint time, so the frame follows the shell's current size.
        Rectangle bounds = this.shell.getClientArea();
        e.gc.setLineWidth(5);
        // A new Color is created on every paint and disposed after drawing.
        Color borderColor = new Color(this.display, new RGB(0, 0, 255));
        e.gc.setForeground(borderColor);
        e.gc.drawRectangle(0, 0, bounds.width, bounds.height);
        borderColor.dispose();
    }
}
