/*
 * Paints a status line over the sort progress bar: the sort direction taken from the owning
 * window's dir, then the completed percentage, centred in red bold Courier.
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

final class ProgressTextPainter22 implements PaintListener {
	private SortColumnListener3 aListener;
	private final ProgressBar progressBar;
	private final Display display;

	ProgressTextPainter22(SortColumnListener3 listener,
			ProgressBar progressBar, Display ds) {
		this.aListener = listener;
		this.progressBar = progressBar;
		this.display = ds;
	}

	/**
	 * Percent is selection / (max - min) * 100 in double arithmetic, e.g. selection 40 of 0..100
	 * prints 40.0%.
	 */
	public final void paintControl(PaintEvent event) {
		String text = new StringBuilder()
				.append(this.aListener.owner.dir == 128 ? "順向" : "逆向")
				.append("排序執行中 ")
				.append((double) this.progressBar.getSelection()
						/ (double) (this.progressBar.getMaximum() - this.progressBar
								.getMinimum()) * 100.0D).append("%").toString();
		Point p;
		int x = (p = this.progressBar.getSize()).x;
		int y = p.y;
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics;
		// Text width is estimated as average character width times character count, and this
		// estimate is used to centre the text horizontally.
		int sw = (fontMetrics = event.gc
				.getFontMetrics()).getAverageCharWidth()
				* text.length();
		int sh;
		event.gc.drawString(text, (x - sw) / 2, (y - (sh = fontMetrics
				.getHeight())) / 2, true);
		// The font is created on every paint and disposed right after drawing, so no font outlives
		// a paint call.
		font.dispose();
	}
}
