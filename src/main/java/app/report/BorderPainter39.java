package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter39 implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	BorderPainter39(OilTableWindow window, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent event) {
		final Rectangle rect = shell.getClientArea();
		// Draws a 5-pixel blue frame around the shell's client area. A new Color is created on
		// each paint and disposed once the frame is drawn.
		event.gc.setLineWidth(5);
		final Color frameColor = new Color(display, new RGB(0, 0, 255));
		event.gc.setForeground(frameColor);
		event.gc.drawRectangle(0, 0, rect.width, rect.height);
		frameColor.dispose();
	}
}
