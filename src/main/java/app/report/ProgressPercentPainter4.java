/*
 * Paints the bar's completion percentage in bold red Courier, roughly centered. The value is the
 * selection divided by the bar's range, times 100, as a double, so selection 25 on 0..100 shows
 * "25.0%". A font is created and disposed on each paint.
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

final class ProgressPercentPainter4 implements PaintListener {
	private final ProgressBar bar;
	private final Display display;

	ProgressPercentPainter4(ProgressBar bar, Display display) {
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
		// Text width is estimated as average character width times length. For "25.0%" with
		// 7-pixel characters, that gives 35 pixels, so on a 200-pixel bar the text starts at x =
		// 82.
		int textWidth = (fontMetrics = event.gc.getFontMetrics()).getAverageCharWidth() * percent.length();
		int height = fontMetrics.getHeight();
		event.gc.drawString(percent, (size.x - textWidth) / 2, (size.y - height) / 2, true);
		font.dispose();
	}
}
