/*
 * Draws the progress bar's percent as red bold text, centred on the bar, on each paint.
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

/**
 * 進度列監聽器
 */
final class ProgressPercentPainter2 implements PaintListener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 * @param progressBar 進度列
	 * @param display Display物件
	 */
	ProgressPercentPainter2(TransactionReport owner, ProgressBar progressBar, Display display) {
		this.progressBar = progressBar;
		this.display = display;
	}
	private final ProgressBar progressBar;
	private final Display display;
	
	/**
	 * 繪製方法
	 */
	public final void paintControl(PaintEvent e) {
		// Percent is selection over (max - min) times 100 as a double: selection 40 with range 0
		// to 100 gives "40.0%".
		String text = (double) progressBar.getSelection() /
			(progressBar.getMaximum() - progressBar.getMinimum()) *
			100 + "%";
		
		Point p = progressBar.getSize();
		
		// The font is made per paint and disposed at the end of the method.
		Font font = new Font(display, "Courier", 10, SWT.BOLD);
		
		e.gc.setFont(font);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		FontMetrics tfm = e.gc.getFontMetrics();
		
		// Width is estimated as average char width times length, so centring is close but not
		// exact for proportional glyphs.
		int stringWidth = tfm.getAverageCharWidth() * text.length();
		
		int stringHeight = tfm.getHeight();
		
		// Passing true draws the text transparently over the bar.
		e.gc.drawString(text, (p.x - stringWidth) / 2, (p.y - stringHeight) / 2, true);
		
		font.dispose();					
	}
}
