/*
 * Draws a centred red status line on top of the sort progress bar each time the bar repaints. The
 * line is a direction word chosen from the report's dir field, followed by the percentage done.
 * The percentage comes from the bar's own selection and range, so it follows whatever the sort
 * task sets on the bar.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter19 implements PaintListener {
	private SortColumnListener2 owner;
	private final ProgressBar progressBar;
	private final Display display;

	ProgressTextPainter19(SortColumnListener2 listener, ProgressBar theProgressBar, Display theDisplay) {
		owner = listener;
		progressBar = theProgressBar;
		display = theDisplay;
	}
	
	public final void paintControl(PaintEvent event) {
		// The percentage is selection divided by the range, times 100, as a double. For example,
		// selection 37 on the range 0 to 100 gives 37.0, and the text ends in "37.0%".
		String text = (owner.report.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 " + 
		(double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100.0 + "%";
		Point size = progressBar.getSize();
		// A new font is made on every paint and disposed at the end of the same call, so no font
		// outlives a single repaint.
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		// Centring uses the average character width times the character count, which only
		// estimates the real text width. With a 488-pixel bar, 20 characters and an average width
		// of 8, x is (488-160)/2 = 164.
		int x = (size.x - event.gc.getFontMetrics().getAverageCharWidth() * text.length()) / 2;
		int y = (size.y - event.gc.getFontMetrics().getHeight()) / 2;
		event.gc.drawString(text, x, y, true);
		font.dispose();
	}
}
