/*
 * Paint listener that outlines the dialog shell's client area with a 5-pixel blue rectangle on
 * every repaint of the shell. It takes the shell and display from the dialog passed in.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class BorderPainter30 
implements PaintListener
{
    private ReportProgressDialog5 dialog;
    
    BorderPainter30(ReportProgressDialog5 dialog) 
    {
        this.dialog = dialog;
    }

    /**
     * Draws a blue border around the client area of the dialog's shell.
     */    
    public final void paintControl(PaintEvent e) 
    {
        Rectangle r = this.dialog.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_BLUE));
        e.gc.drawRectangle(0, 0, r.width, r.height);
    }
}
