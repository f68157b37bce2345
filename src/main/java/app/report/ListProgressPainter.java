/*
 * Writes the progress bar's completion percentage in red bold Courier, roughly centered on the
 * bar, on each paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ListProgressPainter implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;
	
	ListProgressPainter(TankTestFrame editor, ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent paintEvent) {
		// The percentage is selection divided by the range width, times 100; for example,
		// selection 30 in a range of 0..120 gives 25.0 and the text "25.0%".
		final double step = (progressBar.getSelection() / (double) (progressBar.getMaximum() - progressBar.getMinimum())) * 100;
		final String text = step + "%";
		final Point size = progressBar.getSize();
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		
		paintEvent.gc.setFont(font);
		paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		// The text width is estimated as the average character width times the text length, and
		// the string is drawn with a transparent background, centered on both axes.
		final int hPos = (paintEvent.gc.getFontMetrics().getAverageCharWidth() * text.length());
		final int vPos = paintEvent.gc.getFontMetrics().getHeight();
			    
		paintEvent.gc.drawString(text, (size.x - hPos) / 2, (size.y - vPos) / 2, true);
		// The font is created and disposed within each paint, so no native font outlives the call.
		font.dispose();			
	}
}
