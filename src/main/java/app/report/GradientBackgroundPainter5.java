/*
 * Fills the painted control with a vertical gradient, white at the top and cyan at the bottom.
 * Drawing goes through the owner's lock object: prepare a buffer from the SWT GC, paint on its
 * Java 2D Graphics2D, then copy the result back to the GC.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * 表格背景色彩繪製監聽器
 */
final class GradientBackgroundPainter5 implements PaintListener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 */
	GradientBackgroundPainter5(TransactionReport owner) {
		this.owner = owner;
	}
	private TransactionReport owner;
	
	/**
	 * 繪製事件發生時所呼叫方法
	 * @param e PaintEvent物件
	 */
	public final void paintControl(PaintEvent e) {
		Control control = (Control) e.getSource();
		
		Point p = control.getSize();
		
		GC targetGC = e.gc;
		
		owner.lock.prepareBuffer(targetGC);		
		
		Graphics2D swing2DGraphic = owner.lock.getGraphics();
		
		// Both gradient points sit at the horizontal centre, so the colour changes only with
		// height: y=0 is white, y=p.y is cyan.
		swing2DGraphic.setPaint(new GradientPaint(p.x / 2F, 0, Color.WHITE, p.x / 2F, p.y,
			Color.CYAN));
		
		swing2DGraphic.fillRect(0, 0, p.x, p.y);
		
		owner.lock.drawTo(targetGC);		
	}
}
