/*
 * Draws the status text followed by a percentage, centred over the progress bar in bold red
 * Courier.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter44 implements PaintListener
{
	private ProgressDialog5 progress;
	private final ProgressBar bar;

	ProgressTextPainter44(ProgressDialog5 progress, ProgressBar bar)
	{
		this.progress = progress;
		this.bar = bar;
	}

	public final void paintControl(PaintEvent event)
	{
		Font boldFont;
		Point size;
		String percentText;
		FontMetrics metrics;
		int textWidth, textHeight;
		// Computed as a double: a selection of 50 on a 0 to 100 bar gives "50.0%" after the status
		// text.
		percentText = progress.statusText
			+ (bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100)
			+ "%";
		size = bar.getSize();
		boldFont = new Font(progress.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(boldFont);
		event.gc.setForeground(progress.display.getSystemColor(SWT.COLOR_RED));
		metrics = event.gc.getFontMetrics();
		// Text width is estimated as the average character width times the length, so the centring
		// is only approximate for wide or narrow glyphs.
		textWidth = metrics.getAverageCharWidth() * percentText.length();
		textHeight = metrics.getHeight();
		event.gc.drawString(
			percentText,
			(size.x - textWidth) / 2,
			((size.y - textHeight) / 2),
			true);
		// The font is created on every paint and disposed after drawing, so it does not outlive
		// this call.
		boldFont.dispose();
	}
}
