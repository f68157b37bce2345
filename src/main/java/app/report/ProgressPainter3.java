/*
 * Paints the bar's completion percentage in bold red Courier, centred on the bar, each time the
 * bar is painted.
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

final class ProgressPainter3 implements PaintListener {
	private final ProgressBar bar;

	private final Display display;

	ProgressPainter3(SalesWindow2 x, ProgressBar b, Display d) {
		bar = b;
		display = d;
	}

	public final void paintControl(PaintEvent e) {
		// The division is done in double: selection 30 on a 0–100 bar gives 30/100*100 = 30.0, so
		// the text reads "30.0%".
		String str = ((double) bar.getSelection()
                / (bar.getMaximum() - bar.getMinimum()) * 100) + "%";
		final Point pt = bar.getSize();
		// A new Font is created on each paint and disposed at the end, because it holds a native
		// resource that is not freed automatically.
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		final FontMetrics fm = e.gc.getFontMetrics();
		// The width is estimated from the average character width times the character count, so
		// centring is approximate for proportional glyphs.
		final int wid = fm.getAverageCharWidth() * str.length();
		final int hgt = fm.getHeight();
		e.gc.drawString(str, (pt.x - wid) / 2, (pt.y - hgt) / 2, true);
		font.dispose();
	}
}
