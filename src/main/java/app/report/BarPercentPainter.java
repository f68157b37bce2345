/*
 * Paints the progress bar's completion as bold red text centred on the bar each time the bar
 * repaints. The percentage is the selection divided by the span between maximum and minimum, times
 * 100, with "%" appended.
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

final class BarPercentPainter implements PaintListener {
	private final ProgressBar bar;
	private final Display display;
	
	BarPercentPainter(WashRecordWindow owner, ProgressBar bar, Display display) {
		this.bar = bar;
		this.display = display;
	}

	public final void paintControl(PaintEvent e) {
		// The double keeps its decimal part, so a 0 to 100 bar with selection 25 gives 25.0 / 100
		// * 100, shown as "25.0%".
		String percentage = ((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100) + "%";
		Point size = bar.getSize();
		// A new font is made on every paint and disposed at the end, so no font handle outlives
		// the call.
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fm = e.gc.getFontMetrics();
		//字串橫佔的像素個數 s=fm.getAverageCharWidth() * percentage.length()
		//則文字起始 x 座標=size.x/2-s/2;
		int x = (size.x - (fm.getAverageCharWidth() * percentage.length())) / 2;
		int y = (size.y - fm.getHeight()) / 2;
		e.gc.drawString(percentage, x, y, true);
		font.dispose();
	}
}	//class BarPercentPainter
