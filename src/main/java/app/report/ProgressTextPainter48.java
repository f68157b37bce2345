/*
 * Draws a red status line, centred on the progress bar, each time the bar repaints. The line shows
 * the sort direction and the percent complete. The direction comes from the owning listener's
 * panel: dir 128 shows forward (順向), any other value shows reverse (逆向).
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

final class ProgressTextPainter48 implements PaintListener {

	// 參考物件
	private SortProgressListener8 owner;
	// 變數
	private final Display display;
	private final ProgressBar progressBar;

	ProgressTextPainter48(SortProgressListener8 root, ProgressBar progressBar, Display display) {
		this.owner = root;
		this.progressBar = progressBar;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		// 宣告變數
		String dir = owner.panel.dir == 128 ? "順向" : "逆向";
		// Percent is the selection divided by the range, times 100, as a double; selection 37 of
		// 0..100 gives "37.0%".
		String tip = dir + "排序執行中 " + (double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100.0 + "%";
		Point pntSize = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		// 設定文字樣式資訊
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		// 取得文字框資訊
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// The width is estimated from the average char width times the character count, so
		// centring is only approximate.
		int xLength = fontMetrics.getAverageCharWidth() * tip.length();
		int yHeight = fontMetrics.getHeight();
		// 置中顯示
		event.gc.drawString(tip, (pntSize.x - xLength) / 2, (pntSize.y - yHeight) / 2, true);

		// The font is created on every paint, so it is disposed here to release its native
		// resource.
		font.dispose();
	}
}
