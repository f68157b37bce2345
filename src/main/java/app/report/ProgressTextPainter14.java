/*
 * Draws the same percentage text as ProgressPercentPainter4 over the bar: red bold Courier,
 * selection over range times 100 as a double, so 50 of 0..100 reads "50.0%". A new font is made
 * and disposed on every paint.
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

final class ProgressTextPainter14 implements PaintListener {
	private final ProgressBar bar;
	private final Display display;

	ProgressTextPainter14(ProgressBar bar, Display display) {
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		String percent = "" + (double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0
				+ "%";
		Point size = this.bar.getSize();
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics;
		// The horizontal position uses average character width times length and the vertical
		// position uses the font height, each centered by halving the leftover space. Integer
		// division rounds toward zero.
		int textWidth = (fontMetrics = event.gc.getFontMetrics()).getAverageCharWidth() * percent.length();
		int height = fontMetrics.getHeight();
		event.gc.drawString(percent, (size.x - textWidth) / 2, (size.y - height) / 2, true);
		font.dispose();
	}
}
