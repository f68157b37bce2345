/*
 * Draws a 5-pixel-wide blue border around the loading dialog's client area on each paint, so the
 * small progress shell has a visible edge.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class LoadFrameListener implements PaintListener {

	private final Shell shell;
	private final Display display;
	
	LoadFrameListener(RecordWindow parent, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	
    public final void paintControl(PaintEvent e) { 
        Rectangle bounding = this.shell.getClientArea();
        e.gc.setLineWidth(5);
        e.gc.setForeground(new Color(this.display, new RGB(0, 0, 255))); 
 	    // Drawn from the origin with the full client size, so the border follows the shell edges.
 	    e.gc.drawRectangle(0, 0, bounding.width, bounding.height);
    }  
}
