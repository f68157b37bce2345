/*
 * On every paint, writes the progress bar's completion as a percentage over the bar, centred and
 * in bold red.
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

final class ProgressPercentPainter3 implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    ProgressPercentPainter3(MonthReportWindow window, ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The fraction uses double division, so selection 50 with a range of 0 to 100 shows
        // "50.0%"; a zero-width range gives a non-finite value rather than an exception.
        String text = ((double)this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D) + "%";
        Point extent = this.progressBar.getSize();

        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fm = event.gc.getFontMetrics();
        // The width is estimated from the average character width times the text length, so
        // centring is approximate.
        int width = fm.getAverageCharWidth() * text.length();
        int height = fm.getHeight();
        event.gc.drawString(text, (extent.x - width) / 2, (extent.y - height) / 2, true);
        // The font is created on each paint and disposed after drawing, so no font handle outlives
        // the event.
        font.dispose();
    }
}
