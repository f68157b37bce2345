/*
 * Paints a blue frame, five pixels wide, around the shell's client area on every paint of the
 * control it is registered on, using the event's GC and the display passed in.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 介面四方邊框繪製監聽器
 */
final class BorderPainter8 implements PaintListener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 * @param shell 介面視窗
	 * @param display Display物件
	 */
	BorderPainter8(TransactionReport owner, Shell shell, Display display) {
		this.shell = shell;
		this.display = display;
	}
	private final Shell shell;
	private final Display display;
	
	/**
	 * 繪製方法
	 * @param e PaintEvent物件
	 */
	public final void paintControl(PaintEvent e) {
		Rectangle rectangle = shell.getClientArea();
		
		int lineWidth = 5;
		
		e.gc.setLineWidth(lineWidth);
		
		// A new Color is made on each paint and disposed after drawing, so no native color handle
		// outlives the call.
		Color color = new Color(display, new RGB(0, 0, 255));
		
		e.gc.setForeground(color);
		
		e.gc.drawRectangle(0, 0, rectangle.width, rectangle.height);
		color.dispose();
	}
}
