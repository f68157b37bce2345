package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Paints the border of the progress shell.
 */
final class BorderPainter40 implements PaintListener {

	// 參考物件
	private final Shell shell;
	private final Display display;

	BorderPainter40(SortProgressListener8 root, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		// 取得視窗區域
		Rectangle bounds = shell.getClientArea();
		// 畫格線
		event.gc.setLineWidth(5);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// Draws a 5-pixel display.getSystemColor(SWT.COLOR_BLUE) frame around the whole client area of the progress shell.
		event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
	}
}
