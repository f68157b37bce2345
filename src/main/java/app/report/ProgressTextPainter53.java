/*
 * Draws the bar's percentage as red bold text centred on the progress bar at each paint. A
 * 10-point Courier font is created and disposed within every call.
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

final class ProgressTextPainter53 implements PaintListener {
	private final Display display;
	private final ProgressBar bar;


	ProgressTextPainter53(InvoiceEditorWindow _this, ProgressBar bar,Display display) {
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent e) {
		// The percentage is selection divided by (maximum - minimum), times 100, as a double. For
		// example, 25 on a 0-100 bar gives "25.0%".
		String progressText = (double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100D + "%";
		Point barSize = bar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics;
		// Text width is estimated as average character width times string length, so the centring
		// is approximate.
		int textWidth = (metrics = e.gc.getFontMetrics()).getAverageCharWidth() * progressText.length();
		int textHeight = metrics.getHeight();
		e.gc.drawString(progressText, (barSize.x - textWidth) / 2, (barSize.y - textHeight) / 2, true);
		// Disposed here because a new Font is built on every paint.
		font.dispose();
	}
}
