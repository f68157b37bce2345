package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class MainProgressPainter implements PaintListener {
	private final ProgressBar progressBar;
	private final Display display;
	
	MainProgressPainter(OilTableWindow editor, ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent paintEvent) {
		// The percentage is selection divided by the range, times 100. For example, 50 of 0 to 200
		// gives 25.0. The minimum is not subtracted from the selection.
		final double step = (progressBar.getSelection() / (double) (progressBar.getMaximum() - progressBar.getMinimum())) * 100;
		final String text = step + "%";
		final Point size = progressBar.getSize();
		// The font is created on each paint and disposed at the end.
		final Font font = new Font(display, "Courier", 10, SWT.BOLD);
		
		paintEvent.gc.setFont(font);
		paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		// The text width is estimated as the average character width times the text length, to
		// centre it.
		final int hPos = (paintEvent.gc.getFontMetrics().getAverageCharWidth() * text.length());
		final int vPos = paintEvent.gc.getFontMetrics().getHeight();
			    
		paintEvent.gc.drawString(text, (size.x - hPos) / 2, (size.y - vPos) / 2, true);
		font.dispose();			
	}
}
