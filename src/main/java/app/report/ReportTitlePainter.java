/*
 * Paints a red caption over a progress bar showing RecordStore.message and the bar's percentage.
 * The caption is centred by an estimated text size, using a font created and disposed inside each
 * paint.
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

final class ReportTitlePainter implements PaintListener {

    private final ProgressBar progressBar;
    private final Display display;

    ReportTitlePainter(ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    /**
     * Shows the shift-report caption from RecordStore.message plus selection / (max - min) * 100.
     * For example, selection 30 of 0..100 shows "30.0%".
     */
    public final void paintControl(PaintEvent e) {
        String text = "產生班報 ( " + RecordStore.message + " ) "
                      + ((double) this.progressBar.getSelection()
                         / (this.progressBar.getMaximum()
                            - this.progressBar.getMinimum()) * 100.00) + "%";
        Point point = this.progressBar.getSize();

        // The font is made per paint and disposed after drawString, so none outlives this call.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = e.gc.getFontMetrics();

        // The width is average character width times character count, not a measured extent, so
        // centring is approximate. The x offset turns negative when the estimate is wider than the
        // bar.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();

        // Passing true draws the text transparently, leaving the bar's own painting visible behind
        // the caption.
        e.gc.drawString(text, (point.x - textWidth) / 2,
                        (point.y - textHeight) / 2, true);

        font.dispose();

    }

}
