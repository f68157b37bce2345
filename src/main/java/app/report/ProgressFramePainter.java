package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ProgressFramePainter implements PaintListener{
	private final Shell shell;
	private final Display display;
	ProgressFramePainter(ColumnSortListener3 owner, Shell window, Display display){this.shell=window;this.display=display;}
	public final void paintControl(PaintEvent e) {
		Rectangle r = shell.getClientArea();
		e.gc.setLineWidth(5);
		Color color = new Color(display, new RGB(0,0,255));
		e.gc.setForeground(color);
		e.gc.drawRectangle(0,0,r.width,r.height);
		color.dispose();
	}
}
