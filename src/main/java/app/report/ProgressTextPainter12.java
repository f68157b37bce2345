/*
 * Draws centred red status text on the progress bar at each repaint: a direction label chosen from
 * the parent window's dir, followed by the percentage done.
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

final class ProgressTextPainter12 implements PaintListener {
    private final ProgressBar progressBar;
    private ProgressListener2 parent;
    private final Display display;

    ProgressTextPainter12(final ProgressListener2 progressListener2, final ProgressBar progressBar, final Display display) {
        super();
        parent = progressListener2;
        this.progressBar = progressBar;
        this.display = display;
    }
    @Override
    public final void paintControl(final PaintEvent paintEvent) {
        // The percentage is the selection divided by the bar's range, times 100, as a double;
        // selection 37 on 0..100 gives "37.0%".
        final String s = (((parent.parent.dir==SWT.UP))?"順向":"逆向")+"排序執行中 "+(((double)progressBar.getSelection()/(double)(progressBar.getMaximum()-progressBar.getMinimum()))*100D)+"%";
        final Point size = progressBar.getSize();
        final Font font = new Font(display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(font);
        paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
        // Text width is estimated as the average character width times the character count, so the
        // centring is approximate.
        final int i = fontMetrics.getAverageCharWidth() * s.length();
        final int j = fontMetrics.getHeight();
        paintEvent.gc.drawString(s, (size.x - i) / 2, (size.y - j) / 2, true);
        // The font is created and disposed on every paint, so none is kept between repaints.
        font.dispose();
    }
}
