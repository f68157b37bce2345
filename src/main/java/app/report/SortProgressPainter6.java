/*
 * Draws a red label over the sort progress bar showing the sort direction and the percentage done,
 * centred on the bar.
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

final class SortProgressPainter6 implements PaintListener {
    private ColumnSortListener4 owner;
    private final ProgressBar bar;
    private final Display display;

    SortProgressPainter6(ColumnSortListener4 owner, ProgressBar bar, Display display) {
        this.owner   = owner;
        this.bar     = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The direction is read from owner.owner.dir on every paint, so the label follows the
        // value the sort sets: SWT.UP shows 順向 and any other value shows 逆向.
        int direction    = owner.owner.dir;
        String orderText = (direction == SWT.UP ? "順向" : "逆向");
        // For example, selection 25 over the range 0..100 gives "順向排序執行中 25.0%". A zero range
        // gives NaN or Infinity.
        String textValue = orderText + "排序執行中 "
                + (double) bar.getSelection()
                / (double) (bar.getMaximum() - bar.getMinimum())
                * 100.0 + "%";
        Point    size = bar.getSize();
        // Created and disposed within each paint.
        Font     f    = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(f);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = event.gc.getFontMetrics();
        // Centring estimates the width as average character width times length, and the height
        // from the font height.
        int tx = fm.getAverageCharWidth() * textValue.length();
        int ty = fm.getHeight();
        int x  = (size.x - tx) / 2;
        int y  = (size.y - ty) / 2;
        event.gc.drawString(textValue, x, y, true);
        f.dispose();
    }
}
