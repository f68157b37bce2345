/*
 * Draws the progress bar's percentage as red bold text centred on the bar on each repaint, using a
 * font that is created and disposed within the same paint call.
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

final class PercentPainter implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;

	PercentPainter(ShiftTableWindow window, ProgressBar progressBar, Display display) {
		super();
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The ratio is computed as a double, so a selection of 37 on a 0 to 100 bar prints as
		// 37.0%.
		String label = progressBar.getSelection() / (double) (progressBar.getMaximum()
				- progressBar.getMinimum()) * 100 + "%";
		Point size = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = event.gc.getFontMetrics();
		int charWidth = metrics.getAverageCharWidth();
		// Centring estimates the text width as the average character width times the label length,
		// then halves the space left over on each axis.
		size.x = (size.x - (charWidth * label.length())) / 2;
		size.y = (size.y - (metrics.getHeight())) / 2;
		event.gc.drawString(label, size.x, size.y, true);
		font.dispose();
	}
}
