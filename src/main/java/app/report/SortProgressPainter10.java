/*
 * Draws a bold red label over the sort progress bar each time the bar paints. The label names the
 * sort direction and the percentage done, centred in the bar.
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

final class SortProgressPainter10 implements PaintListener {
    private SortListener owner;
    private final ProgressBar bar;
    private final Display display;

    SortProgressPainter10(final SortListener SortListener, final ProgressBar bar, final Display display) {
        this.owner = SortListener;
        this.bar = bar;
        this.display = display;
    }

    @Override
    public final void paintControl(final PaintEvent e) {
        // dir is read at paint time, so once SortTask7 flips it the label names the new direction.
        // A selection of 45 on a 0–100 bar shows 45.0%.
        final String text = (owner.owner.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 " // NOI18N
                + (bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum())) * 100 + "%"; // NOI18N
        final Point size = bar.getSize();
        // Created for each paint and disposed at the end.
        final Font font = new Font(display, "Courier", 10, SWT.BOLD); // NOI18N
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = e.gc.getFontMetrics();
        // Average character width times length only estimates the text width, so the centring is
        // approximate.
        final int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        final int textHeight = fontMetrics.getHeight();
        e.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
