/*
 * Paints a red progress label centered over the bar each time the bar repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPaintListener2 implements PaintListener {
	private ChartProgressDialog dialog;
	private final ProgressBar progressBar;

	ProgressTextPaintListener2(ChartProgressDialog dialog, ProgressBar progressBar) {
		this.dialog = dialog;
		this.progressBar = progressBar;
	}

	public final void paintControl(PaintEvent e) {
		// Percent is selection / (max - min) * 100 as a double, so selection 54 on a 0 to 100 bar
		// shows "54.0%".
		String text = "產生圖表中, 請稍待 "
				+ (double) this.progressBar.getSelection()
				/ (double) (this.progressBar.getMaximum() - this.progressBar
						.getMinimum()) * 100.0D + "%";
		Point point = this.progressBar.getSize();
		Font font = new Font(this.dialog.display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontmetrics = e.gc.getFontMetrics();
		// Width is estimated from the average character width times the text length, not measured,
		// so centering is approximate.
		int width = fontmetrics.getAverageCharWidth() * text.length();
		int height = fontmetrics.getHeight();
		e.gc.drawString(text, (point.x - width) / 2, (point.y - height) / 2, true);
		// A new font is created on each paint and disposed here.
		font.dispose();
	}
}
