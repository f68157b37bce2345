package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellFramePainter implements PaintListener {
	private final Shell shell;
	private final Display display;

	ShellFramePainter(Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	/**
	 * Same frame drawing as ShellBorderPainter: a 5-pixel frame around the client area, with a
	 * Color created on each paint and disposed after drawing.
	 */
	public final void paintControl(PaintEvent event) {
		Rectangle clientArea = this.shell.getClientArea();
		event.gc.setLineWidth(5);
		Color color = new Color(this.display,
				new RGB(0, 0, 255));
		event.gc.setForeground(color);
		event.gc.drawRectangle(0, 0, clientArea.width, clientArea.height);
		color.dispose();
	}
}
