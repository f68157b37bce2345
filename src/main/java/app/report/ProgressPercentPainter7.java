/*
 * Draws the load progress percentage in red, centred over a progress bar, on every repaint.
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

//進度條百分比繪圖
final class ProgressPercentPainter7 implements PaintListener {

	private final ProgressBar progressBar;

	private final Display display;

	ProgressPercentPainter7(CreditDetailWindow owner,
			ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// Selection 100 on a 0 to 100 bar gives 1.0 times 100, shown as 100.0%.
		String progressInfo =
			(double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100 +
			"%";
		Point point = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fm = event.gc.getFontMetrics();
		int stringWidth = fm.getAverageCharWidth() * progressInfo.length();
		int stringHeight = fm.getHeight();

		// Centring example: a 488-pixel bar with 60-pixel estimated text starts drawing at x =
		// (488 - 60) / 2 = 214.
		event.gc.drawString(progressInfo, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);

		// The per-paint font is disposed after drawing to free its native resource.
		font.dispose();
	}
}
