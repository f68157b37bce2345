/*
 * Draws a centred red label over the sort progress bar on every repaint. The label shows the sort
 * direction and the percentage done, with the direction read from the owning dialog's window.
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

//進度條百分比繪圖
final class ProgressLabelPainter4 implements PaintListener {

	private SortProgressDialog owner;

	private final ProgressBar progressBar;

	private final Display display;

	ProgressLabelPainter4(SortProgressDialog owner,
			ProgressBar progressBar, Display display) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.display = display;
	}

	public final void paintControl(PaintEvent event) {
		// The percentage is the selection divided by the range, times 100, as a double, so
		// selection 50 on a 0 to 100 bar reads 50.0%. The direction text depends on whether dir is
		// SWT.UP.
		String progressInfo =
			(owner.owner.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 " +
			(double) progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100 +
			"%";
		Point point = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fm = event.gc.getFontMetrics();
		// Text width is estimated as the average character width times the length, so centring is
		// approximate.
		int stringWidth = fm.getAverageCharWidth() * progressInfo.length();
		int stringHeight = fm.getHeight();

		event.gc.drawString(progressInfo, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);

		// The font is created on each paint and disposed here to release its native handle.
		font.dispose();
	}
}
