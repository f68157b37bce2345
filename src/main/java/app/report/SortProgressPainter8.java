/*
 * Paints a red caption over the sort progress bar, naming the sort direction and the bar's
 * percentage. The direction comes from owner.thread.dir, which SortRunnable4 sets before it calls
 * the sort, so the caption reflects the sort being run.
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

final class SortProgressPainter8 implements PaintListener {

    private ProgressDialogListener2 owner;
    private final ProgressBar progressBar;
    private final Display display;

    SortProgressPainter8(ProgressDialogListener2 owner, ProgressBar progressBar,
                             Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // SWT.UP selects the first prefix and any other value, including SWT.DOWN, the second. The
        // percentage is selection / (max - min) * 100, so 25 of 0..100 reads "25.0%".
        String text = (this.owner.thread.dir == SWT.UP ? "順向"
                                                      : "逆向")
                      + "排序執行中 "
                      + ((double) this.progressBar.getSelection()
                         / (this.progressBar.getMaximum()
                            - this.progressBar.getMinimum()) * 100.00) + "%";
        Point point = this.progressBar.getSize();

        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = e.gc.getFontMetrics();

        // The width is estimated from average character width times length. An estimate wider than
        // the bar gives a negative x, and the text starts left of it.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();

        e.gc.drawString(text, (point.x - textWidth) / 2,
                        (point.y - textHeight) / 2, true);

        // The per-paint font is released here after drawing.
        font.dispose();

    }

}
