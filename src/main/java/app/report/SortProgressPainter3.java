/*
 * Draws the sort progress text in red bold at the centre of the bar on each paint: a direction
 * label, forward when the owner's dir is SWT.UP and reverse otherwise, then the percent.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * 排序進度列文字繪製監聽器
 */
final class SortProgressPainter3 implements PaintListener {
	private ColumnSortListener2 owner;
	
	/**
	 * 建構子
	 * @param owner 排序監聽器
	 * @param progressBar 進度列
	 * @param display Display物件
	 */
	SortProgressPainter3(ColumnSortListener2 owner, ProgressBar progressBar, Display display) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.display = display;
	}
	private final ProgressBar progressBar;
	private final Display display;
	
	/**
	 * 繪製事件發生時所呼叫方法
	 * @param e PaintEvent物件
	 */
	public final void paintControl(PaintEvent e) {
		// Percent is selection over (max - min) times 100, e.g. selection 25 on 0 to 100 gives
		// 25.0.
		String text = (owner.owner.dir == SWT.UP ? "順向" : "逆向") +
			"排序執行中 " + (double) progressBar.getSelection() /
			(progressBar.getMaximum() - progressBar.getMinimum()) * 100 + "%";
		
		Point p = progressBar.getSize();
		
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		FontMetrics tfm = e.gc.getFontMetrics();
		
		// Width is average char width times text length, an estimate used only for centring.
		int stringWidth = tfm.getAverageCharWidth() * text.length();
		
		int stringHeight = tfm.getHeight();
		
		e.gc.drawString(text, (p.x - stringWidth) / 2, (p.y - stringHeight) / 2, true);
		
		// The per-paint font is disposed so no native font handle stays behind.
		font.dispose();					
	}
}
