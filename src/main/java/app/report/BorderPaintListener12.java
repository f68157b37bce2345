/*
 * Each time the given shell fires a paint event, this draws a 5-pixel blue rectangle outline
 * around the shell's client area. The report argument is accepted but not stored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** 貴器件負責主要視窗的外框描繪器件 **/
final class BorderPaintListener12 implements PaintListener {

	/** 母體的視窗元件物件 **/
	private final Shell shell;

	/** 顯示幕物件 **/
	private final Display display;

	/**
	 * 配置描繪偵聽器
	 * 
	 * @param shell 母體視窗元件物件
	 */
	BorderPaintListener12(ReportWindow report, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}

	/** 執行描繪動作 **/
	@Override public final void paintControl(PaintEvent e) {
		Rectangle rect = shell.getClientArea();
		e.gc.setLineWidth(5);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		// The rectangle is drawn from the origin to the client area's full width and height, so
		// the outline follows the shell's current size on every repaint.
		e.gc.drawRectangle(0, 0, rect.width, rect.height);
	}
}
