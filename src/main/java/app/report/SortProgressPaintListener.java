/*
 * Writes a red status line over the sort progress bar on each paint, naming the sort direction
 * from the window's dir and the bar's percentage.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class SortProgressPaintListener implements org.eclipse.swt
		.events.PaintListener {
	private SortHeaderListener3 owner;
	private final ProgressBar bar;
	private final Display display;

	SortProgressPaintListener(SortHeaderListener3 owner, ProgressBar bar,
							  Display display) {
		this.owner = owner;
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(final org.eclipse.swt.events.PaintEvent evt) {

		// The percentage is a double, so a selection of 50 on a 0–100 bar prints as 50.0%.
		String text = (owner.owner.dir == SWT.UP ? "順向" : "逆向") +
						"排序執行中 " + ((double) bar.getSelection() / (bar.getMaximum
				() - bar.getMinimum())) * 100 + "%";

		final Point point = bar.getSize();

		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		evt.gc.setFont(font);

		evt.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = evt.gc.getFontMetrics();
		// The text width is estimated as average character width times length, so the centring is
		// approximate.
		int stringWidth = fontMetrics.getAverageCharWidth() *
						  text.length();
		int stringHeight = fontMetrics.getHeight();
		evt.gc.drawString(text, (point.x - stringWidth) / 2, (point.y -
																stringHeight)
															   / 2, true);

		// The font is created for each paint and disposed here, so repeated repaints do not keep
		// font handles.
		font.dispose();
	}
}
