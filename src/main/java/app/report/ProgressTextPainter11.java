/*
 * Draws a bold red percentage label, roughly centred over a progress bar, each time the bar
 * repaints. It builds a Courier font for each paint and disposes of it afterwards.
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

final class ProgressTextPainter11 implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;

	ProgressTextPainter11(ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent e) {
		// The double division keeps the fraction, so for selection 25 and range 0 to 100 this
		// gives 25/100*100 = 25.0 and the label "25.0%".
		String text = (double) this.progressBar.getSelection()
				/ (this.progressBar.getMaximum() - this.progressBar.getMinimum())
				* 100.0D
				+ "%";
		Point pt = this.progressBar.getSize();
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);

		e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = e.gc.getFontMetrics();
		// Text width is estimated as average character width times length, so centring is
		// approximate; "25.0%" counts as 5 average characters.
		int tx = fontMetrics.getAverageCharWidth() * text.length();
		int ty = fontMetrics.getHeight();
		e.gc.drawString(text, (pt.x - tx) / 2, (pt.y - ty) / 2, true);

		// SWT fonts hold operating-system resources, so the font built for this paint is released
		// here.
		font.dispose();
	}
}
