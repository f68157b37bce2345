/*
 * Draws a centered red status message with the bar's completion percentage over the progress bar
 * on each repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter6 implements PaintListener {
	private ProgressDialog owner;
	private final ProgressBar progressBar;

	ProgressTextPainter6(ProgressDialog progressDialog, ProgressBar progressBar) {
		this.owner = progressDialog;
		this.progressBar = progressBar;
	} 
	
	public final void paintControl(PaintEvent event)
	{
		// The percentage is a double, so a selection of 54 on a 0 to 100 bar prints "54.0%".
		String percent = "產生報表中, 請稍待 " + (double) this.progressBar.getSelection() / 
				(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D + 
				"%";
		Point size = this.progressBar.getSize();
		// A new font is made for each paint and disposed at the end of the same call.
		Font font = new Font(this.owner.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Width is estimated as average character width times length, so centering is approximate
		// when characters are wider than average.
		int stringWidth = fontMetrics.getAverageCharWidth() * percent.length();
		int stringHeight = fontMetrics.getHeight();
		event.gc.drawString(percent, (size.x - stringWidth) / 2, 
				(size.y - stringHeight) / 2, true);
		font.dispose();
	} 
}
