/*
 * Writes the sort status over the progress bar on each paint: a red bold label whose first part
 * depends on whether the owner's dir is SWT.UP, followed by the bar's percentage, with the font
 * created and disposed per paint.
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

final class SortProgressPainter12 implements PaintListener {
	private ColumnSortListener5 sortListener;
	private final ProgressBar progressBar;
	private final Display display;
    SortProgressPainter12(ColumnSortListener5 sortListener, ProgressBar progressBar, Display display) {
        this.sortListener=sortListener;
        this.progressBar=progressBar;
        this.display=display;
    }
    public final void paintControl(PaintEvent event) {
        // selection/(max-min)*100 in double arithmetic, so selection 25 on the 0..100 bar prints
        // 25.0%.
        String msg=(sortListener.owner.dir==SWT.UP ? "\u9806\u5411" : "\u9006\u5411")+"\u6392\u5e8f\u57f7\u884c\u4e2d "+((((double)progressBar.getSelection()))/(progressBar.getMaximum()-progressBar.getMinimum())*100)+"%";
        Point size = progressBar.getSize();
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics=event.gc.getFontMetrics();
	    // Average character width times length is an estimate of the text width, not its measured
	    // size, so the centring below is approximate.
	    int width=fontMetrics.getAverageCharWidth()*msg.length();
        int height=fontMetrics.getHeight();
        // centre the text on the progress bar
        event.gc.drawString(msg, (size.x-width)/2, (size.y - height) / 2, true);
        font.dispose();
    }
}
