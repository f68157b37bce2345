/*
 * Overlays the progress bar with its completion percentage in bold red Courier, centred on the
 * bar, on every repaint.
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

final class ProgressTextPainter54 implements PaintListener {
	private final ProgressBar bar ;
	private final Display display ;

	ProgressTextPainter54(ProgressBar bar,Display display) {
		this.bar = bar ;
		this.display = display ;
	}

	public final void paintControl(PaintEvent event) {
		// The value is a double, so selection 25 on a 0 to 100 bar renders as "25.0%".
		String text = (double)bar.getSelection()/(bar.getMaximum()-bar.getMinimum())*100 + "%";
		Point pb = bar.getSize();
		// 字型
		Font fnt = new Font(this.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(fnt);
		event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		FontMetrics metrics = event.gc.getFontMetrics();
		// Centring uses the average character width, so the text width is an estimate: 5
		// characters at 8 pixels each on a 200-pixel bar start at x = 80.
		int startX = (pb.x - metrics.getAverageCharWidth()*text.length())/2;
		int startY = (pb.y - metrics.getHeight())/2;
		event.gc.drawString(text,startX,startY,true);	
		
		// 釋放
		fnt.dispose();	
	}
}
