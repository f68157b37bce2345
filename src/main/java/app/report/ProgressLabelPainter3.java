/*
 * Paints a red percentage label centred over a progress bar on each repaint, creating and
 * disposing its font within the same call.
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

final class ProgressLabelPainter3 implements PaintListener {
	private final ProgressBar bar;
 	private final Display display;

	ProgressLabelPainter3(ShiftReportWindow2 window, ProgressBar bar, Display display) {
	    this.bar = bar;
	    this.display = display;
	}

	public final void paintControl(PaintEvent e) {
	    int textWidth;
	    int textHeight;
	    final Font font;

	    final String label;

	    // The selection is divided by the range as doubles, so selection 25 on 0..100 gives 25.0;
	    // equal maximum and minimum give NaN or Infinity rather than an exception.
	    label="計算班別中 "+((double)this.bar.getSelection()/(double)(this.bar.getMaximum()-this.bar.getMinimum())*100)+"%";
	    final Point size;

	    size=bar.getSize();
	    font=new Font(this.display,"Courier",10,SWT.BOLD);
	    e.gc.setFont(font);
	    e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
	    final FontMetrics metrics=e.gc.getFontMetrics();
	    // The width is estimated as average character width times length: a 200-pixel bar with
	    // 100-pixel text puts the label at x = 50.
	    textWidth=metrics.getAverageCharWidth()*label.length();
	    textHeight=metrics.getHeight();
	    e.gc.drawString(label,(size.x-textWidth)/2,(size.y-textHeight)/2,true);
	    font.dispose();
	}

}
