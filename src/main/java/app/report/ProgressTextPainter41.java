/*
 * Paints the sort status over the progress bar that SortHandler3 creates: a direction word, a
 * label and the percentage, roughly centred in bold red Courier.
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

final class ProgressTextPainter41 implements PaintListener {

	private final Display display;
	private final ProgressBar progressBar;

	ProgressTextPainter41(SortHandler3 sortHandler, ProgressBar bar, Display display) {
		this.sortHandler = sortHandler;
		progressBar  = bar;
		this.display = display;
	}

	/**
	 * This field is assigned in the constructor above; the painter reads owner.dir through it on
	 * each repaint.
	 */
	private SortHandler3 sortHandler;

	public final void paintControl(PaintEvent event) {
		// A direction of 128 (SWT.UP) shows the forward word and any other value shows the reverse
		// one. The percentage is computed as in LoadProgressPainter2, so selection 50 of 0 to 100
		// shows "50.0%".
		String text = (sortHandler.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 " + ((double) progressBar.getSelection() / (double) (progressBar.getMaximum() - progressBar.getMinimum())) * 100D + "%";
		Point point = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontmetrics = event.gc.getFontMetrics();
		// Centring uses the average character width, so the mixed-width text lands only
		// approximately in the middle.
		int i = fontmetrics.getAverageCharWidth() * text.length();
		int j = fontmetrics.getHeight();
		event.gc.drawString(text, (point.x - i) / 2, (point.y - j) / 2, true);
		font.dispose();
	}
}
