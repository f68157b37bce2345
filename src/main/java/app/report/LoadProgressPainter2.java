/*
 * Draws the progress bar's percentage in bold red Courier, roughly centred on the bar, every time
 * the bar repaints.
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

final class LoadProgressPainter2 implements PaintListener {

	private final ProgressBar progressBar;
	private final Display display;

	LoadProgressPainter2(SalesWindow salesWindow, ProgressBar progressBar1, Display display1) {
		progressBar = progressBar1;
		display = display1;
	}

	public final void paintControl(PaintEvent event) {
		// The ratio is computed as a double, so selection 25 on a 0 to 100 range gives "25.0%"; if
		// the maximum equals the minimum, the result is Infinity or NaN rather than an exception.
		String s = (double) progressBar.getSelection() / (double) (progressBar.getMaximum() - progressBar.getMinimum()) * 100D + "%";
		Point point = progressBar.getSize();
		// A font is created on each paint and disposed after drawing, so no font outlives the
		// call.
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontmetrics = event.gc.getFontMetrics();
		// The text width is estimated as the average character width times the length, so the
		// centring is only approximate.
		int i = fontmetrics.getAverageCharWidth() * s.length();
		int j = fontmetrics.getHeight();
		event.gc.drawString(s, (point.x - i) / 2, (point.y - j) / 2, true);
		font.dispose();
	}
}
