/*
 * Draws a centred red caption over a progress bar on each paint. The caption is a fixed prefix,
 * the title and the bar's percentage.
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

final class ProgressTextPainter implements PaintListener
{
	private final String		title;
	private final ProgressBar	bar;
	private final Display		display;
	
	ProgressTextPainter(final String TITLE, final ProgressBar BAR, final Display DISPLAY)
	{
		title = TITLE;
		bar = BAR;
		display = DISPLAY;
	}

	@Override
	public final void paintControl(final PaintEvent event)
	{
		// The percentage is the selection over the bar's range, times 100, as a double, so a
		// selection of 25 in 0..100 prints 25.0%.
		String prompt = new StringBuilder("轉檔中").append(title).append("  ").append((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100.0D).append("%").toString();
		
		Point barSize = bar.getSize();
		
		// A new font is made for each paint and disposed after drawing, since SWT fonts hold
		// operating-system resources.
		Font tFont = new Font(display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(tFont);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		FontMetrics fm = event.gc.getFontMetrics();
		
		// centre the text on the bar
		int xPos = (barSize.x - fm.getAverageCharWidth() * prompt.length()) / 2;
		
		// For a 20-pixel bar and a 14-pixel line height, yPos is 3.
		int yPos = (barSize.y - fm.getHeight()) / 2;
		
		event.gc.drawString(prompt, xPos, yPos, true);
		tFont.dispose();
	}
}
