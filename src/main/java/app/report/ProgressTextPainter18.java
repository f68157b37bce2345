/*
 * Draws the progress bar's percentage in red bold Courier, centred on the bar, each time the bar
 * paints.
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

final class ProgressTextPainter18 implements PaintListener {
	
	private final ProgressBar progressBar;
	private final Display display;
	
	ProgressTextPainter18(PriceScheduleWindow view,final ProgressBar progressBar, final Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}
	
	public final void paintControl(final PaintEvent event) {
		// The selection is divided by the bar's range in double arithmetic and multiplied by 100.
		// A selection of 50 on a 0 to 100 bar gives "50.0%". If the maximum equals the minimum,
		// the division yields Infinity or NaN rather than throwing.
		String info = (double) progressBar.getSelection()
				/ (progressBar.getMaximum() - progressBar.getMinimum()) * 100
				+ "%";

		Point size = progressBar.getSize();
		Font font = new Font(display, "Courier", 10, SWT.BOLD);

		event.gc.setFont(font);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// The text width is estimated as character count times average character width; "50.0%"
		// counts as five characters. Half of the leftover width and height then offsets the
		// string.
		int infolength = info.length() * fontMetrics.getAverageCharWidth();
		int swing = fontMetrics.getHeight();
		event.gc.drawString(info, (size.x - infolength) / 2, (size.y - swing) / 2, true);
		// The font is created fresh on each paint and disposed once the string is drawn.
		font.dispose();
	}
	
}
