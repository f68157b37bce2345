/*
 * Draws the progress percentage in red bold Courier, centred over the progress bar, each time the
 * bar repaints; the font is created and disposed within every paint call.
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

final class BarPaintListener implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    BarPaintListener(ShiftReportView view, ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is selection divided by (maximum minus minimum), times 100, as a double,
        // so 37 on a 0..100 bar shows "37.0%".
        String text = (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D + "%";
        Point size = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        org.eclipse.swt.graphics.FontMetrics fontMetrics = event.gc.getFontMetrics();
        // The width is estimated as average character width times character count, so the centring
        // is only approximate for a proportional font.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
