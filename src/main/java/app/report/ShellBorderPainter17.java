package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter17 implements PaintListener {
    private final Shell shell;
    private final Display display;

    ShellBorderPainter17(TransferGrid parent, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		// Draws a 5-pixel blue frame around the client area. A new Color is created on each paint
		// and disposed after drawing.
		Rectangle shellArea = shell.getClientArea();
		event.gc.setLineWidth(5);
		Color color = new Color(display, new RGB(0, 0, 255));
		event.gc.setForeground(color);
		event.gc.drawRectangle(0, 0, shellArea.width, shellArea.height);
		color.dispose();
	}
}
