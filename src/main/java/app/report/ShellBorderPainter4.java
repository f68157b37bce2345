/*
 * Paints a blue 5-pixel frame over the given shell's client area on each paint event. The area is
 * read at paint time so the frame follows resizes, and the colour is a system colour owned by the
 * display.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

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
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, rect.width, rect.height);
    }
}
