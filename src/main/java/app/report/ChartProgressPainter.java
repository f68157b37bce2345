/*
 * Paint listener that draws a red, roughly centred percentage caption over the chart progress bar
 * each time the bar repaints, using the display held by ProgressDialog2.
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
 * 圖表進度條文字繪製
 */
final class ChartProgressPainter implements PaintListener {

	/**
	 * 介面
	 */
	private ProgressDialog2 form;

	/**
	 * 進度條物件
	 */
	private final ProgressBar progressBar;

	/**
	 * 初始化物件
	 * 
	 * @param f
	 *            介面
	 * @param p
	 *            進度條物件
	 */
	ChartProgressPainter(ProgressDialog2 f, ProgressBar p) {
		this.form = f;
		this.progressBar = p;
	}

	/**
	 * 進度條繪製
	 * 
	 * @param e
	 *            繪製事件
	 */
	public final void paintControl(PaintEvent e) {
		// The ratio is computed in double, so selection 50 on a 0..100 bar renders as "50.0%".
		String text = "產生圖表中, 請稍待 "
				+ (double) progressBar.getSelection()
				/ (progressBar.getMaximum() - progressBar.getMinimum()) * 100
				+ "%";

		Point size = progressBar.getSize();

		// A new font is created on every paint and disposed at the end, because SWT fonts hold
		// native resources.
		Font font = new Font(form.display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(form.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = e.gc.getFontMetrics();
		// Text width is estimated as the average character width times the character count, so the
		// centring is only approximate.
		int stringWidth = fontMetrics.getAverageCharWidth() * text.length();
		int stringHeight = fontMetrics.getHeight();
		e.gc.drawString(text, (size.x - stringWidth) / 2,
				(size.y - stringHeight) / 2, true);

		font.dispose();

	}
}
