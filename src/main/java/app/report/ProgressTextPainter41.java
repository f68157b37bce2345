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

	ProgressTextPainter41(SortHandler3 sorthandler3, ProgressBar progressBar1, Display display1) {
		this.sorthandler3 = sorthandler3;
		progressBar  = progressBar1;
		display      = display1;
	}

	private SortHandler3 sorthandler3;

	public final void paintControl(PaintEvent paintevent) {
		String s = (sorthandler3.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 " + ((double) progressBar.getSelection() / (double) (progressBar.getMaximum() - progressBar.getMinimum())) * 100D + "%";
		Point point = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		paintevent.gc.setFont(font);
		paintevent.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontmetrics = paintevent.gc.getFontMetrics();
		int i = fontmetrics.getAverageCharWidth() * s.length();
		int j = fontmetrics.getHeight();
		paintevent.gc.drawString(s, (point.x - i) / 2, (point.y - j) / 2, true);
		font.dispose();
	}
}
