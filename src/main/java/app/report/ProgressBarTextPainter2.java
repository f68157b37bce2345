/*
 * Draws the progress bar's percentage as red bold Courier text, roughly centred on the bar, on
 * each paint.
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

final class ProgressBarTextPainter2 implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;
	
	ProgressBarTextPainter2(TankMonitor anOwner, ProgressBar aProgressBar, Display aDisplay) {
		progressBar = aProgressBar;
		display = aDisplay;
	}
	
	@Override
	public final void paintControl(PaintEvent event) {
		// The percentage is the selection divided by the range width, e.g. selection 50 with range
		// 0 to 200 gives 25.0, and the double is printed as is, so the text has a decimal part.
		double perc = (double)progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100;
		String text = perc + "%";
		Point size = progressBar.getSize();
		// A font is created for each paint and disposed at the end of the same call.
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = event.gc.getFontMetrics();
		// The text width is estimated from the average character width, so the centring is
		// approximate.
		int width = metrics.getAverageCharWidth() * text.length();
		int height = metrics.getHeight();
		event.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
		font.dispose();
	}
}
