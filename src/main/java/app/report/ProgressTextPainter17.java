/*
 * Draws a red caption centred over the progress bar on each repaint: a direction word chosen by
 * the sort window's dir, a fixed label and the bar's completion percentage.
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

final class ProgressTextPainter17 implements PaintListener {
	private SortProgressListener4 sortWindow;
	private final ProgressBar bar;
	private final Display display;

	ProgressTextPainter17(SortProgressListener4 sortWindow,
			ProgressBar bar, Display display) {
		this.sortWindow = sortWindow;
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		String info = (sortWindow.sortWindow.dir == SWT.UP)?"順向":"逆向";
		// The double cast stops integer division; with the 0 to 100 range set by
		// SortProgressListener4, a selection of 50 gives 0.5 * 100, shown as "50.0%".
		String completed = info
				+ "排序執行中 "
				+ ((double) bar.getSelection() / (bar
						.getMaximum() - bar.getMinimum())) * 100 + "%";
		Point extent = bar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Text width is estimated as average character width times length, so the centring is
		// approximate.
		int stringWidth = fontMetrics.getAverageCharWidth()
				* completed.length();
		int stringHeight = fontMetrics.getHeight();
		event.gc.drawString(completed, (extent.x - stringWidth)/2, (extent.y - stringHeight)/2, true);
		font.dispose();
	}
}
