/*
 * On each paint, draws a centred red status label over the sort progress bar. The label holds a
 * direction word chosen by whether the view's sort direction is SWT.UP, a running-sort label, and
 * how full the bar is as a percentage.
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

final class ProgressTextPainter9 implements PaintListener
{
	private ProgressDialogHandler owner;
	private final ProgressBar bar;
	private final Display display;

	ProgressTextPainter9(ProgressDialogHandler progressDialogHandler, ProgressBar progressBar, Display display)
	{
		owner = progressDialogHandler;
		bar = progressBar;
		this.display = display;
	}

	@Override
	public final void paintControl(PaintEvent e)
	{
		String new_text = "";
		new_text += owner.view.dir == SWT.UP ? "順向" : "逆向";
		new_text += "排序執行中 ";
		// Share of the bar's range filled. With the 0 to 100 range set by ProgressDialogHandler, a
		// selection of 37 gives 37.0, and the double prints with its decimal part, as "37.0%".
		double value = (double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * (double) 100;
		new_text += value;
		new_text += "%";
		Point point = bar.getSize();
		// A new font is created on every paint and disposed at the end of the same paint.
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = e.gc.getFontMetrics();
		// The width is estimated as average character width times length, so the centring is
		// approximate for text of mixed character widths.
		int stringWidth = fontMetrics.getAverageCharWidth() * new_text.length();
		int stringHeight = fontMetrics.getHeight();
		e.gc.drawString(new_text, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);
		font.dispose();
	}
}
