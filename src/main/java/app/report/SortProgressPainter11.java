/*
 * Paints a sort progress label on the bar: a direction word, a fixed phrase and the completion
 * percentage, in bold red Courier text roughly centred.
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

final class SortProgressPainter11 implements PaintListener {

	private final ProgressBar progressBar;
	private final Display display;
	private SortColumnListener7 owner;

	SortProgressPainter11(SortColumnListener7 h, ProgressBar bar, Display display) {
		this.owner = h;
		this.progressBar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// Reads the shared dir field that SortColumnUpdater4 writes, picking the first label for
		// SWT.UP and the second for any other value.
		String order = this.owner.owner.dir == SWT.UP ? "順向" : "逆向";
		// A zero bar range makes the double division give NaN or Infinity rather than an
		// exception.
		String progressText = String.valueOf(order) + "排序執行中 "
				+ ((double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum())) * 100.0
				+ "%";
		Point progressRect = progressBar.getSize();
		Font progressFont = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(progressFont);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = event.gc.getFontMetrics();
		int textLength = progressText.length() * metrics.getAverageCharWidth();
		int textHeight = metrics.getHeight();
		event.gc.drawString(progressText, (progressRect.x - textLength) / 2, (progressRect.y - textHeight) / 2, true);
		// The font is created and released within this one paint call.
		progressFont.dispose();
	}
}
