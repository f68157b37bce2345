/*
 * Paints a 5-pixel blue rectangle around the client area of the ProgressDialog2 window it is
 * attached to, reading that window and its display on every paint event.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 圖表進度視窗邊框繪製
 */
final class ChartBorderPainter2 implements PaintListener {

	/**
	 * 進度條視窗
	 */
	private ProgressDialog2 form;

	/**
	 * 繪圖介面初始化
	 * 
	 * @param fm
	 *            進度條視窗
	 */
	ChartBorderPainter2(ProgressDialog2 fm) {
		this.form = fm;
	}

	/**
	 * 繪圖方法
	 * 
	 * @param e
	 *            繪圖事件
	 */
	public final void paintControl(PaintEvent e) {
		Rectangle r = form.window.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(form.display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, r.width, r.height);
	}
}
