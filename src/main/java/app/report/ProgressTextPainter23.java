/*
 * Overlays the progress bar with its percentage in red bold Courier, centred on the bar.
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

final class ProgressTextPainter23 implements PaintListener {
    private final ProgressBar progressBar;

    private final Display display;

    ProgressTextPainter23(final SummonsWindow summonsWindow, final ProgressBar progressBar, final Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(final PaintEvent paintEvent) {
        // The percentage is selection divided by (maximum - minimum), times 100, in double
        // arithmetic; 50 on a 0..100 bar gives "50.0%". If maximum equals minimum, the result is
        // Infinity or NaN rather than an exception.
        final String text = String.valueOf((double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0) + "%";
        final Point size = this.progressBar.getSize();
        // The font is created and disposed within each paint.
        final Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(font);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
        // Centring uses the average character width. A 488-wide bar with 7-pixel characters and a
        // 5-character text gives x = (488 - 35) / 2 = 226.
        paintEvent.gc.drawString(text, (size.x - fontMetrics.getAverageCharWidth() * text.length()) / 2, (size.y - fontMetrics.getHeight()) / 2, true);
        font.dispose();
    }
}
