/*
 * Paints a red centred label on the sort progress bar, made of the direction taken from form.dir
 * and the percent done. A bold Courier font is created and disposed on each paint.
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

final class ProgressTextPainter52 implements PaintListener {
	
	private SortActionListener2 parent;
	
	private final ProgressBar progressBar;
	private final Display display;
	
	ProgressTextPainter52(SortActionListener2 parent, ProgressBar progressBar, Display display) {
		this.parent = parent;
		
		this.progressBar = progressBar;
		this.display = display;
	}
	
	public final void paintControl(PaintEvent e) {
		// The percent is selection over the range times 100, kept as a double. For example,
		// selection 40 with range 0–100 prints "40.0%".
		String s = ((parent.form.dir==SWT.UP) ? "順向" : "逆向") + "排序執行中 " + ((double)progressBar.getSelection()/(double)(progressBar.getMaximum()-progressBar.getMinimum())*100.0) + "%";
		
		Point pt = progressBar.getSize();
		
		Font f = new Font(display, "Courier", 10, SWT.BOLD);
		e.gc.setFont(f);
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		FontMetrics metrics = e.gc.getFontMetrics();
		// The width is estimated as character count times average character width, so centring is
		// approximate for wide glyphs such as the Chinese direction label.
		int strLen = s.length() * metrics.getAverageCharWidth();
		int strH = metrics.getHeight();
		
		e.gc.drawString(s, (pt.x-strLen)/2, (pt.y-strH)/2, true);
		//-- Dispose resource.
		f.dispose();
	}
}
