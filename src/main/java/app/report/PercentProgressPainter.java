/*
 * Draws the progress bar's completion as a percentage, in red bold text centred over the bar.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class PercentProgressPainter implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;

	PercentProgressPainter(ReportForm owner, ProgressBar bar, Display display) {
		this.progressBar = bar;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		// Fraction of the range times 100, e.g. selection 50 on range 0..100 gives "50.0%"; the
		// double keeps the decimal.
		var text = (double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100.0 + "%";
		var bar_size = progressBar.getSize();
		var font = new Font(display, "Courier", 10, SWT.BOLD);

		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

		var fm = e.gc.getFontMetrics();
		// Text width is estimated as average character width times length rather than measured.
		var center_x = fm.getAverageCharWidth() * text.length();
		var center_y = fm.getHeight();

		e.gc.drawString(text, (bar_size.x - center_x) / 2, (bar_size.y - center_y) / 2, true);

		// A new font is made on every paint, so it is disposed here.
		font.dispose();

	}

}
