/*
 * Paints the sort progress label over the bar in red bold text: a direction word, a fixed caption
 * and the percentage, centred on the bar and redrawn on each paint.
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

final class ProgressLabelPainter8 implements PaintListener {
	private SortClickListener3 owner;
	private final ProgressBar progressBar;
	private final Display display;

	ProgressLabelPainter8(SortClickListener3 owner, ProgressBar progressBar, Display display) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The first word depends on whether the window's sort direction is 128, which is SWT.UP,
		// or any other value; the percentage is a double, so 50 prints as 50.0%.
		String label = (this.owner.owner.dir == 128 ? "\u9806\u5411" : "\u9006\u5411") + "\u6392\u5e8f\u57f7\u884c\u4e2d "
				+ (double) this.progressBar.getSelection() / (this.progressBar.getMaximum()
						- this.progressBar.getMinimum()) * 100.0 + "%";
		Point size = this.progressBar.getSize();
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = null;
		// The metrics come from the font just set, and the text width is estimated as average
		// character width times label length.
		size.x = (size.x - (((metrics = event.gc.getFontMetrics()).getAverageCharWidth() * label.length()))) / 2;
		size.y = (size.y - (metrics.getHeight())) / 2;
		event.gc.drawString(label, size.x, size.y, true);
		font.dispose();
	}
}
