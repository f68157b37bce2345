package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** 繪圖物件 */
final class BorderPainter10 implements PaintListener {
	private final Shell shell;
	
	private final Display display;

	
	BorderPainter10(OperatorTableWindow host, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	/**
	 * Draws a 5-pixel blue frame around the shell's client area on each paint.
	 */
	public void paintControl(PaintEvent e) {
	      Rectangle clientArea = shell.getClientArea();
	      e.gc.setLineWidth(5);
	      // A new Color is allocated on every paint and disposed after drawing.
	      Color color = new Color(display,new RGB(0,0,255));
	      e.gc.setForeground(color);
	      e.gc.drawRectangle(0,0,clientArea.width,clientArea.height);
	      color.dispose();
	    }
}
