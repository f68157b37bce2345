/*
 * Paints a status label over a sort progress bar, centred and in bold red. The label is a prefix
 * picked by the owner's sort direction, then a fixed label, then the completion percentage.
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

final class ProgressTextPainter8 implements PaintListener {
    private SortHeaderListener host;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter8(SortHeaderListener host, ProgressBar progressBar, Display display) {
        this.host = host;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // Direction 128 selects the first prefix and any other value selects the second. The
        // percentage is computed as a double, so selection 25 of 0 to 100 appends "25.0%".
        String text = ((this.host.owner.dir == 128) ? "\u9806\u5411" : "\u9006\u5411") + "\u6392\u5e8f\u57f7\u884c\u4e2d " + ((double)this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D) + "%";
        Point extent = this.progressBar.getSize();

        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fm = event.gc.getFontMetrics();
        // Centring uses average character width times text length, which is only an estimate; the
        // font is disposed at the end of each paint.
        int width = fm.getAverageCharWidth() * text.length();
        int height = fm.getHeight();
        event.gc.drawString(text, (extent.x - width) / 2, (extent.y - height) / 2, true);
        font.dispose();
    }
}
