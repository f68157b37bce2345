/*
 * Draws the bar's completion percentage as red, bold Courier text centred over the progress bar on
 * each paint.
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

final class PercentTextPainter2 implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    PercentTextPainter2(GunTotalWindow win, ProgressBar p, Display d) {
        this.progressBar = p;
        this.display = d;
    }

    public final void paintControl(PaintEvent event) {
        // Selection divided by the range span, times 100, as a double. On a 0..100 bar at
        // selection 50 this gives "50.0%".
        String text = (double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100 + "%";
        final Point pt = this.progressBar.getSize();
        // A new font is created on every paint and disposed at the end, after drawString has used
        // it.
        Font font = new Font(this.display, "Courier", 10, SWT.NORMAL | SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        int charWidth = metrics.getAverageCharWidth();
        int fontHeight = metrics.getHeight();
        // Width is estimated as average char width times length. On a 488-wide bar with 8-pixel
        // chars, the 5-char "50.0%" gives x = (488-40)/2 = 224.
        event.gc.drawString(text, (pt.x - charWidth * text.length()) / 2, (pt.y - fontHeight) / 2, true);
        font.dispose();
    }
}
