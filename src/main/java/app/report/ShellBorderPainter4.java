package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a 5-pixel blue frame around the shell's client area.
 */
final class ShellBorderPainter4 implements PaintListener
{
    private final Shell shell;
    private final Display display;
    
    ShellBorderPainter4(final ShiftReport owner, final Shell _shell, final Display _display) {
        super();
        this.shell = _shell;
        this.display = _display;
    }
    
    @Override
	public final void paintControl(final PaintEvent e) {
        final Rectangle rect = this.shell.getClientArea();
        e.gc.setLineWidth(5);
        // A new Color is created on every paint and disposed after drawing.
        final Color color = new Color(this.display, new RGB(0, 0, 255));
        e.gc.setForeground(color);
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
        color.dispose();
    }
}
