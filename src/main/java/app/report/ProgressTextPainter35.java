/*
 * Paints the sort message over the progress bar. It builds the text from a direction word chosen
 * by the window's dir, read through the sort listener, plus the percentage done. The text is drawn
 * in red, bold Courier, centred on the bar.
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

final class ProgressTextPainter35 implements PaintListener {
    private SortProgressListener5 owner;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter35(SortProgressListener5 owner, ProgressBar progressBar, Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // A dir equal to SWT.UP picks 順向, and any other value picks 逆向. At selection 50 of 0..100
        // the text ends in "50.0%".
        String text = (owner.owner.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 " + (double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100 + "%";
        final Point pt = this.progressBar.getSize();
        // The font is created for each paint and disposed only after drawString.
        Font font = new Font(this.display, "Courier", 10, SWT.NORMAL | SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        int charWidth = metrics.getAverageCharWidth();
        int fontHeight = metrics.getHeight();
        // x is (bar width - average char width * length) / 2. If the text is wider than the bar, x
        // goes negative and the text starts left of the bar.
        event.gc.drawString(text, (pt.x - charWidth * text.length()) / 2, (pt.y - fontHeight) / 2, true);
        font.dispose();
    }
}
