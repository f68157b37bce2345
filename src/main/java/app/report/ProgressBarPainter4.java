/*
 * Draws the bar's completion as a percentage in bold red text centred on the progress bar. The
 * font is created and disposed within each paint call.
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

final class ProgressBarPainter4 implements PaintListener {

	private final ProgressBar progressBar;
	private final Display display;

	ProgressBarPainter4(final InventoryView view, final ProgressBar progressBar, final Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(final PaintEvent e) {
		double selection = (double) progressBar.getSelection();
		double total = progressBar.getMaximum() - progressBar.getMinimum();
		// The ratio is a double. Selection 25 on a 0..200 bar prints "12.5%", and 50 on 0..100
		// prints "50.0%". A zero range gives NaN or Infinity.
		double ratio = selection / total * 100.0;
		String text = ratio + "%";

		Point point0 = progressBar.getSize();
		Font font0 = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font0);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = e.gc.getFontMetrics();
		// The text width is estimated as the average character width times the length, so centring
		// is only approximate.
		int width = metrics.getAverageCharWidth() * text.length();
		int height = metrics.getHeight();
		e.gc.drawString(text, (point0.x - width) / 2, (point0.y - height) / 2, true);
		font0.dispose();
	}
}
