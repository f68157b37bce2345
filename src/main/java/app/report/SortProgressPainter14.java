/*
 * Draws the sort caption on the progress bar created by SortActionListener. The caption says
 * "forward" when the OrderPanel direction is 128 (SWT.UP) and "reverse" for any other value, then
 * gives the bar's percentage in bold red centred on the bar. Text and font are rebuilt on each
 * paint, and the font is disposed after drawing.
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

final class SortProgressPainter14 implements PaintListener {
    private SortActionListener owner;
    private final ProgressBar bar;
    private final Display display;

    SortProgressPainter14(SortActionListener owner, ProgressBar bar, Display display) {
        this.owner = owner;
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is selection over the range times 100, as a double, so selection 25 on
        // 0..100 shows "25.0%".
        String text = (this.owner.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 "
                + (double) this.bar.getSelection() / (double) (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0D
                + "%";
        Point size;
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        int textWidth = metrics.getAverageCharWidth() * text.length();
        int textHeight = metrics.getHeight();
        // Centring uses the estimated width, so on a 488-pixel bar, 20 characters at 7 pixels
        // average start at x = 174.
        event.gc.drawString(text, ((size = this.bar.getSize()).x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
