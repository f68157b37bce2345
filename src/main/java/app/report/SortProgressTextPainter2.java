/*
 * Paints a red bold status string centered on the sort progress bar. It shows a direction label
 * chosen from the view's dir, a fixed running text and the completion percentage.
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

final class SortProgressTextPainter2 implements PaintListener {
    private SortProgressListener6 owner;
    private final ProgressBar bar;
    private final Display display;

    SortProgressTextPainter2(final SortProgressListener6 owner, final ProgressBar bar, final Display display) {
        this.owner = owner;
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(final PaintEvent evt) {
        // A dir of 128 selects "順向" and any other value selects "逆向"; the percentage is a double,
        // so a selection of 30 on 0 to 100 gives "30.0%".
        final String text = (this.owner.view.dir == 128 ? "順向" : "逆向") + "排序執行中 "
                + ((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100.0) + "%";
        final Point pt = this.bar.getSize();
        final Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        evt.gc.setFont(font);
        evt.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = evt.gc.getFontMetrics();
        // Width is estimated from average character width, so the centering is approximate.
        final int stringWidth = fontMetrics.getAverageCharWidth() * text.length();
        final int stringHeight = fontMetrics.getHeight();
        evt.gc.drawString(text, (pt.x - stringWidth) / 2, (pt.y - stringHeight) / 2, true);
        // Disposing the font created for this paint releases it after each repaint.
        font.dispose();
    }
}
