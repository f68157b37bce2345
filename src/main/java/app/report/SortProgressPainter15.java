/*
 * Draws the sort status on the progress bar on each repaint. The status has a forward or reverse
 * label taken from the grid's current direction, the words "sorting in progress" and the
 * percentage. The text is centred with the same width estimate as ProgressTextPainter39.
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

final class SortProgressPainter15 implements PaintListener {
    private SortClickListener2 owner;
    private final ProgressBar bar;
    private final Display display;

    SortProgressPainter15(SortClickListener2 owner, ProgressBar bar, Display display) {
        this.owner = owner;
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // SWT.UP shows the forward label, and any other value, including no direction, shows the
        // reverse label.
        String dir = owner.view.dir == SWT.UP? "順向": "逆向";
        // The direction is read at paint time, so once ColumnSortTask4 sets dir, the next repaint
        // shows the new label.
        String text = dir + "排序執行中 " + (double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100 + "%";
        Point p = bar.getSize();
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = event.gc.getFontMetrics();
        int w = fm.getAverageCharWidth() * text.length();
        int h = fm.getHeight();
        event.gc.drawString(text, (p.x - w) / 2, (p.y - h) / 2, true);
        font.dispose();
    }
}
