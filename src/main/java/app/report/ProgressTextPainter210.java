/*
 * Paints the progress bar's completion percentage in bold red Courier text, roughly centred over
 * the bar, each time the bar is painted.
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

final class ProgressTextPainter210 implements PaintListener {

	private final ProgressBar progressBar;
	private final Display display;

	ProgressTextPainter210(DetailQueryWindow owner, ProgressBar bar, Display display) {
		this.progressBar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The fraction uses the bar's range, so a selection of 50 on a 0–100 bar gives "50.0%"; a
		// zero range gives NaN or Infinity instead of throwing.
		String progressText = ((double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()))
				* 100.0 + "%";
		Point progressRect = progressBar.getSize();
		Font progressFont = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(progressFont);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = event.gc.getFontMetrics();
		// Width is only estimated from the average character width, e.g. 5 characters at 8 pixels
		// give 40, so a 200-pixel bar starts the text at 80.
		int textLength = progressText.length() * metrics.getAverageCharWidth();
		int textHeight = metrics.getHeight();
		event.gc.drawString(progressText, (progressRect.x - textLength) / 2, (progressRect.y - textHeight) / 2, true);
		// The font is built anew on every paint and disposed here, so no font handle outlives the
		// call.
		progressFont.dispose();
	}
}
