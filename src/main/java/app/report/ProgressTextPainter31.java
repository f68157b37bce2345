/*
 * On each paint, this draws the progress bar's current completion as red bold Courier text centred
 * over the bar. The report argument is not stored.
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

/** 這個 {@link PaintListener} 物件為進度選中畫布執行繪圖進度 **/
final class ProgressTextPainter31 implements PaintListener {

	/** 執行畫布的對象元件 **/
	private final ProgressBar bar;

	/** 顯示幕物件 **/
	private final Display display;

	/**
	 * 配置畫布繪圖物件
	 * 
	 * @param bar 執行畫布的對象元件
	 */
	ProgressTextPainter31(ReportWindow report, ProgressBar bar, Display display) {
		this.bar = bar;
		this.display = display;
	}

	/** 開始執行繪圖動作 **/
	@Override public final void paintControl(PaintEvent event) {
		// The percentage is computed as a double. For example, selection 50 on a 0–100 bar gives
		// 50/100*100 = 50.0, which is shown as "50.0%".
		String text = (((double) bar.getSelection()) / (bar.getMaximum() - bar.getMinimum()) * 100) + "%";
		Point point = bar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fmetrics = event.gc.getFontMetrics();
		// The text width is estimated as the average character width times the text length. The
		// free width and height are then halved so the string sits centred in the bar.
		int wstr = fmetrics.getAverageCharWidth() * text.length();
		int hstr = fmetrics.getHeight();
		event.gc.drawString(text, (point.x - wstr) / 2, (point.y - hstr) / 2, true);
		// A new font is built on every paint and is disposed here once drawing is done.
		font.dispose();
	}
}
