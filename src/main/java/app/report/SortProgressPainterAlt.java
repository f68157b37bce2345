/*
 * Paints a sort status on the progress bar for InventoryView: a direction word, "sorting in
 * progress", and the percentage done, in bold red Courier centred on the bar.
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

final class SortProgressPainterAlt implements PaintListener {
	private final ProgressBar bar;

	private final Display display;

	private SortDialogListenerAlt owner;

	SortProgressPainterAlt(SortDialogListenerAlt x, ProgressBar b, Display d) {
	    owner = x;
		bar = b;
		display = d;
	}

	public final void paintControl(PaintEvent e) {
		String text = "";
		// The direction comes from the InventoryView reached through the listener, read anew on
		// each paint. SWT.UP shows the forward word, and anything else shows the reverse word.
		if (owner.owner.dir == SWT.UP) {
			text = "順向";
		} else {
			text = "逆向";			
		}
		// The percentage is selection / range * 100 in double; selection 25 on 0–100 shows
		// "25.0%".
		text = text + "排序執行中 " + ((double) bar.getSelection()
                / (bar.getMaximum() - bar.getMinimum()) * 100) + "%";
		final Point pt = bar.getSize();
		// The font is created and disposed on each paint to release its native resource.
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
