package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter19
implements PaintListener {
	private final Shell shell;
	private final Display display;
	
	ShellBorderPainter19(SalesWindow2 salesWindow2, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent paintEvent) {
		Rectangle rectangle = this.shell.getClientArea();
		paintEvent.gc.setLineWidth(5);
		Color color = new Color(this.display, new RGB(0, 0, 255));
		paintEvent.gc.setForeground(color);
		paintEvent.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
		color.dispose();
	}
}
