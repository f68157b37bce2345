/*
 * Paints red status text centred on a sort progress bar: one of two labels chosen by the sort
 * direction, followed by the completion percentage.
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

final class SortProgressPainter
implements PaintListener {
    private ColumnSortListener host;
    private final ProgressBar progressBar;
    private final Display display;

    SortProgressPainter(ColumnSortListener host, ProgressBar progressBar, Display display) {
        this.host = host;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // dir 128 is SWT.UP; any other value, including SWT.DOWN, picks the second label.
        String direction = this.host.owner.dir == 128 ? "\u9806\u5411" : "\u9006\u5411";
        String text = new StringBuilder(String.valueOf(direction)).append("\u6392\u5e8f\u57f7\u884c\u4e2d ").append((double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0).append("%").toString();
        Point point = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        // Text width is approximated as average character width times length, so the centring is
        // an estimate; text wider than the bar gives a negative x.
        int n = fontMetrics.getAverageCharWidth() * text.length();
        int n2 = fontMetrics.getHeight();
        event.gc.drawString(text, (point.x - n) / 2, (point.y - n2) / 2, true);
        font.dispose();
    }
}
