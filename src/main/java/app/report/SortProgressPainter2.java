/*
 * Paints sort progress text centred over the bar in red bold Courier. The text is a direction
 * label taken from the window's current dir, where SWT.UP gives the forward label and anything
 * else the reverse one, followed by the percentage. With selection 25 on a 0 to 100 bar, the
 * number reads "25.0%". The font is built and disposed on every paint.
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

final class SortProgressPainter2 implements PaintListener {
	private SortProgressListener owner;
	private final ProgressBar bar;
	private final Display display;

	SortProgressPainter2(SortProgressListener owner, ProgressBar bar,
			Display display) {
		this.owner = owner;
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		String text = (owner.owner.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 "
				+ (double) bar.getSelection()
				/ (double) (bar.getMaximum() - bar.getMinimum()) * 100
				+ "%";
		Point size = bar.getSize();
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(this.display
				.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		int x = fontMetrics.getAverageCharWidth() * text.length();
		int y = fontMetrics.getHeight();
		event.gc.drawString(text, (size.x - x) / 2, (size.y - y) / 2, true);
		font.dispose();
	}
}
