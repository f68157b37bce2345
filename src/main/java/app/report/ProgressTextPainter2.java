/*
 * Draws the bar's completion as a red, bold percentage centred over the progress bar on each
 * repaint. The font is created and disposed within each paint call.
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

final class ProgressTextPainter2 implements PaintListener {
	// UI宣告==================================================================
	 private final ProgressBar progressBar;
	 private final Display display;
	 
	ProgressTextPainter2(ShiftEntryWindow owner, ProgressBar progressBar, Display display) {
		super();
		this.progressBar=progressBar;
		this.display=display;
	}
	
	// 繪圖-----------------------------------------------------------------------------------------
	public final void paintControl(PaintEvent e) {
		// Divides the selection by the range as a double, so selection 20 on a 0 to 100 bar gives
		// "20.0%". If maximum equals minimum, the division gives Infinity, or NaN at zero
		// selection, instead of throwing.
		String text = (double) progressBar.getSelection()
				/ (progressBar.getMaximum() - progressBar.getMinimum()) * 100
				+ "%"; // the max size of the progress bar gives how
		// many percent
		Point size = progressBar.getSize();
        Font font =new Font(display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = e.gc.getFontMetrics();
        
        // Width is estimated as average character width times text length. For example, 5
        // characters at 7 pixels give 35, so on a 200-pixel bar the text starts at x = 82.
        int textWidth = metrics.getAverageCharWidth() * text.length();
        int textHeight = metrics.getHeight();
        e.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();        

	}
}
