package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a blue 5 pixel frame around the shell's client area.
 */
final class FramePainter implements PaintListener {
    FramePainter(Shell shell, Display display) {
        this.shell = shell;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        Rectangle rect = shell.getClientArea();
        e.gc.setLineWidth(5);
        // Creates a new Color on each paint and disposes it after drawing.
        Color blue = new Color(display, new RGB(0, 0, 255));
        e.gc.setForeground(blue);
        // Uses the shell's client area regardless of which control raised the paint event.
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
        blue.dispose();
    }

    private final Shell shell;
    private final Display display;
}
