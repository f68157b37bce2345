package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Paints the completion percentage, centred, over a progress bar on every paint event.
 */
final class ProgressPaintListener implements PaintListener {
	/* The parent progress bar control */
	private final ProgressBar bar;
	
	/* Used to create the font and color of the percentage text */
	private final Display display;
	
	/** Constructor
	 * @param bar
	 * @param display
	 */
	ProgressPaintListener(final ProgressBar bar, final Display display) {
		
		this.bar = bar;
		this.display = display;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	@Override
	public void paintControl(final PaintEvent e) {
	
		/* Retrieve the current progress of the ProgressBar */
		final double percent = ((double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum())) * 100;
		
		/* Set the text to the percentage complete */
		final String text = percent + "%";
		
		/* Retrieve the bounding size of the ProgressBar */
		final Point size = bar.getSize();
		
		/* Set up the font and colors */
		final Font f = new Font(display, "Courier", 10, SWT.BOLD);
		
		e.gc.setFont(f);
		
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		final FontMetrics metrics = e.gc.getFontMetrics();
		// The width is an estimate from average character width times length. Percent is a double,
		// so "50.0%" is 5 characters, and at 7 px each that is 35 px.
		final int width = metrics.getAverageCharWidth() * text.length();
		final int height = metrics.getHeight();
		
		// The x and y offsets centre the text in the bar. The transparent flag keeps the bar fill
		// visible behind it.
		e.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
		
		// The font is created for this one paint and disposed as soon as the text is drawn.
		f.dispose();
	}
}
