/*
 * Draws a bold red label over an SWT progress bar on each repaint, centred on the bar. The label
 * shows the title and the share of the bar's range that its selection covers, as a percentage.
 */
package app.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressPaintListener implements PaintListener
{
	private final String title; 
	private final ProgressBar bar;
	private final Display display;

	ProgressPaintListener(final String title, ProgressBar bar, Display display)
	{
		this.title = title;
		this.bar = bar;
		this.display = display;
	}
	
	@Override
	public final void paintControl(final PaintEvent e)
	{
		// With selection 30, minimum 0 and maximum 120, this gives 30 / 120.0 * 100 = 25.0, shown
		// as "25.0%". A zero range gives Infinity or NaN rather than an exception.
		String msg = "轉檔中"+this.title+"  "+(bar.getSelection()/ (double)(bar.getMaximum() - bar.getMinimum())  * 100)+"%" ;
		
		Point size = this.bar.getSize();
		// A new font is made on every paint and disposed at the end, since SWT fonts hold native
		// resources.
		Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(font);
		e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
		FontMetrics fontMetrics = e.gc.getFontMetrics();
		// The text width is estimated as average character width times length, so the centring is
		// approximate.
		int widthWord = fontMetrics.getAverageCharWidth() * msg.length();
		int heightWord = fontMetrics.getHeight();
		e.gc.drawString(msg, (size.x - widthWord) / 2, (size.y - heightWord) / 2, true); // x, y, transparent
		font.dispose();
	}
}
