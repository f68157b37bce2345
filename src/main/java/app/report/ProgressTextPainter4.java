/*
 * Overlays the sort progress bar with a centred red caption built from the owner window's sort
 * direction and the bar's current percentage, rebuilt on every paint of the bar.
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

final class ProgressTextPainter4 implements PaintListener {

    private SortColumnListener owner;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter4(SortColumnListener owner, ProgressBar progressBar, Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {

        // The percent is selection divided by the bar's range, times 100, as a double, so
        // selection 37 on a 0 to 100 bar gives "37.0%"; the prefix is the forward label when the
        // window's dir is SWT.UP and the reverse label otherwise.
        String text = ((this.owner.owner.dir == SWT.UP) ? "順向" : "逆向") + "排序執行中 " + (((this.progressBar.getSelection() / (double) (this.progressBar.getMaximum() - this.progressBar.getMinimum())) * 100)) + "%";

        Point size = this.progressBar.getSize();

        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);

        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = event.gc.getFontMetrics();

        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();

        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);

        font.dispose();
    }
}
