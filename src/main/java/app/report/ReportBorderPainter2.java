/*
 * Paints a 5-pixel blue rectangle around the client area of the ReportProgressShell, taking its
 * shell and display from that object on every paint event.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 報表視窗邊框繪製
 */
final class ReportBorderPainter2 implements PaintListener {

	/**
	 * 報表視窗物件
	 */
	private ReportProgressShell form;

	/**
	 * 報表視窗物件初始化
	 * 
	 * @param fm
	 *            父物件
	 */
	ReportBorderPainter2(ReportProgressShell fm) {
		this.form = fm;
	}

	/**
	 * 繪圖事件
	 * 
	 * @param e
	 *            製圖事件
	 */
	public final void paintControl(PaintEvent e) {
		Rectangle r = form.shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(form.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, r.width, r.height);
	}
}
