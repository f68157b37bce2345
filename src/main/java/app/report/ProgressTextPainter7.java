/*
 * Draws a red bold percentage caption roughly centered over the progress bar each time the bar
 * repaints, using the owner's display for its font and color.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter7 implements PaintListener {

	private VacuumProgressDialog owner;
	private final ProgressBar bar;
	
	ProgressTextPainter7 (final VacuumProgressDialog owner, final ProgressBar bar) {
		this.owner = owner;
		this.bar = bar;
	}
		
	public final void paintControl (final PaintEvent event) {
		
		// Computed as a double: selection 45 over a 0 to 100 range gives 45 / 100 * 100 = 45.0, so
		// the text ends in 45.0%.
		String text = "整理主機資料中, 請稍待 " + (double) bar.getSelection() /
				(bar.getMaximum() - bar.getMinimum()) * 100 + "%";
		
		final Point p = bar.getSize();

		final Font font = new Font(owner.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground (owner.display.getSystemColor(SWT.COLOR_RED));

		final FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Width is estimated as average character width times length, so centering is approximate
		// for text mixing wide and narrow characters.
		final int w = fontMetrics.getAverageCharWidth() * text.length();
		final int h = fontMetrics.getHeight();
		event.gc.drawString (text, (p.x - w) / 2, (p.y - h) / 2, true);
		
		// The font is created and disposed within each paint, so none outlives the call.
		font.dispose();
				
	}

}
