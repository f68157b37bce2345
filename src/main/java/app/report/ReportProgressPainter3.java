/*
 * Paint listener for the report progress bar that draws a red caption with the current percentage,
 * centred over the bar, on every repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * 報表產生進度條
 */
final class ReportProgressPainter3 implements PaintListener {

	/**
	 * 報表進度條物件
	 */
	private ReportProgressShell form;

	/**
	 * 進度條
	 */
	private final ProgressBar progressBar;

	/**
	 * 報表進度條設定
	 * 
	 * @param f
	 *            封閉物件
	 * @param p
	 *            進度條
	 */
	ReportProgressPainter3(ReportProgressShell f, ProgressBar p) {
		this.form = f;
		this.progressBar = p;
	}

	/**
	 * 繪圖方法
	 * 
	 * @param event
	 *            繪圖事件
	 */
	public final void paintControl(PaintEvent event) {
		// The percentage is the selection divided by the bar's range in double arithmetic. With
		// the 0..100 range that ReportProgressShell sets, selection 54 renders as "54.0%".
		String text = "產生報表中, 請稍待 "
				+ (double) progressBar.getSelection()
				/ (progressBar.getMaximum() - progressBar.getMinimum()) * 100
				+ "%";

		Point size = progressBar.getSize();
		// Created and disposed inside every paint call, because SWT fonts own native handles.
		Font f = new Font(form.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(f);
		event.gc.setForeground(form.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		int sx = fontMetrics.getAverageCharWidth() * text.length();
		int sy = fontMetrics.getHeight();
		// Centring uses the average character width times the length. On the 488x48 bar, a caption
		// estimated at 200x16 pixels starts at (144, 16).
		event.gc.drawString(text, (size.x - sx) / 2, (size.y - sy) / 2, true);

		f.dispose();
	}
}
