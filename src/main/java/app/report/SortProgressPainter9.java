/*
 * Draws the sort status text centered over the progress bar on every paint, naming the direction
 * from the window's dir field and showing the percentage done.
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

final class SortProgressPainter9 implements PaintListener {

	private SortColumnListener5 owner;
	private final ProgressBar bar;
	private final Display display;

	SortProgressPainter9(SortColumnListener5 owner, final ProgressBar bar,
	        final Display display) {
		this.owner = owner;
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(final PaintEvent e) {
		String msg = ((owner.owner.dir == SWT.UP) ? "順向" : "逆向") + "排序執行中 "
		        + (double) bar.getSelection()
		        / (bar.getMaximum() - bar.getMinimum()) * 100.0 + "%";
		final Point pt = bar.getSize();
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		final FontMetrics metrics = e.gc.getFontMetrics();
		// Text width is estimated as average character width times the number of characters, and
		// the font is created and disposed within each paint.
		final int x = metrics.getAverageCharWidth() * msg.length();
		final int y = metrics.getHeight();
		e.gc.drawString(msg, (pt.x - x) / 2, (pt.y - y) / 2, true);
		font.dispose();
	}
}
