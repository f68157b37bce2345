/*
 * Paints a sort status on the progress bar: a direction word, "sorting in progress", and the
 * percentage done, all in bold red Courier centred on the bar.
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

final class SortProgressPainter16 implements PaintListener {
	private final ProgressBar bar;

	private final Display display;

	private SortDialogListener owner;

	SortProgressPainter16(SortDialogListener x, ProgressBar b, Display d) {
	    owner = x;
		bar = b;
		display = d;
	}

	public final void paintControl(PaintEvent e) {
		String text = "";
		// The direction is read from the panel on each paint; SortTask12 sets it before sorting,
		// so the label shows the new direction. SWT.UP gives the forward word, and any other value
		// gives the reverse word.
		if (owner.panel.dir == SWT.UP) {
			text = "順向";
		} else {
			text = "逆向";			
		}
		// For example, selection 50 on the 0–100 bar appends "50.0%".
		text = text + "排序執行中 " + ((double) bar.getSelection()
                / (bar.getMaximum() - bar.getMinimum()) * 100) + "%";
		final Point pt = bar.getSize();
		// The font is made per paint and disposed after drawing, since it holds a native resource.
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		final FontMetrics fm = e.gc.getFontMetrics();
		final int wid = fm.getAverageCharWidth() * text.length();
		final int hgt = fm.getHeight();
		e.gc.drawString(text, (pt.x - wid) / 2, (pt.y - hgt) / 2, true);
		font.dispose();
	}
}
