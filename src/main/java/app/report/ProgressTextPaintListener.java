/*
 * On every repaint, writes red text over a progress bar: a fixed label followed by the selection
 * as a percentage of the bar's range. The text uses the session font from getFont(12) and is
 * centred on the bar's current size.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPaintListener implements PaintListener
{
	final private ProgressBar progressBar;
	final private Display display;

	ProgressTextPaintListener(final ProgressBar progressBar, final Display display)
	{
		this.progressBar = progressBar;
		this.display = display;
	}

	// Draws the progress percentage centred on the bar.
	public final void paintControl(PaintEvent event)
	{
		// The percentage is the selection divided by (maximum minus minimum), times 100, as a
		// double. For example, selection 30 on a 0 to 100 bar gives "30.0%".
		String str = "開啟 pdf 檔案中 " + 
				(double) this.progressBar.getSelection() / (this.progressBar
						.getMaximum() - this.progressBar.getMinimum()) * 100.0D + "%";

		Point size = this.progressBar.getSize();
		event.gc.setFont(Bootstrap.userSession.getFont(12));
		event.gc.setForeground(this.display
				.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// The width is estimated as the average character width times the character count rather
		// than measured, so centring is approximate for mixed-width text.
		int wid = fontMetrics.getAverageCharWidth() * str.length();
		int hit = fontMetrics.getHeight();

		// Halving the difference between bar size and text size centres the text; passing true
		// draws it with a transparent background so the bar shows through.
		event.gc.drawString(str, (size.x - wid) / 2, 
				(size.y - hit) / 2, true);
	}
}
