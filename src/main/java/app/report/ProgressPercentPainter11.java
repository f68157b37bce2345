/*
 * Writes the bar's completion percentage in red bold Courier across the middle of the progress bar
 * on each paint, creating and disposing the font within the call.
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

final class ProgressPercentPainter11 implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;
	
	ProgressPercentPainter11(TankTableWindow tankTableWindow, ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent paintEvent) {
		// The selection is divided by the range width without subtracting the minimum; a minimum
		// of 0, a maximum of 100 and a selection of 45 give 45.0, shown as "45.0%".
		double percent = (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0;
		String label = percent + "%";
		Point point = this.progressBar.getSize();
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		paintEvent.gc.setFont(font);
		paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
		// Width is estimated as the average character width times the label length, so centring is
		// approximate with a proportional font.
		int textWidth = fontMetrics.getAverageCharWidth() * label.length();
		int textHeight = fontMetrics.getHeight();
		// label centered on the bar
		paintEvent.gc.drawString(label, (point.x - textWidth) / 2, (point.y - textHeight) / 2, true);
		// The font is created on every paint, so it is disposed here once the text is drawn.
		font.dispose();
	}
}
