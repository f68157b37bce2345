/*
 * At each paint, centres the bar's progress as red bold Courier text; selection 60 of a 0 to 100
 * range reads "60.0%", since the double is appended as it is.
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

/* 在進度列中央顯示進度百分比 */
final class ProgressPaintListener3 implements PaintListener {
	private final ProgressBar bar;
	private final Display display;

	ProgressPaintListener3(ShiftReport owner, ProgressBar bar, Display display) {
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		String percent = (((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum())) * 100) + "%";
		Point point = bar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Text width is estimated as average char width times length, e.g. 5 chars at 8 px is 40,
		// so on a 160-px bar x is 60; y centres the font height the same way.
		int width = fontMetrics.getAverageCharWidth() * percent.length();
		int height = fontMetrics.getHeight();
		event.gc.drawString(percent, (point.x - width) / 2, (point.y - height) / 2, true);
		font.dispose();
	}
}
