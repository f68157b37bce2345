/*
 * Paints a bold red label over the progress bar on each repaint of the bar. The label holds the
 * fixed label text and the bar's current percentage, placed roughly at the bar's centre.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressLabelPainter5 implements PaintListener {
    private ReportDialog dialog;
    private final ProgressBar bar;

    ProgressLabelPainter5(ReportDialog dialog, ProgressBar bar2) {
        this.dialog = dialog;
        this.bar = bar2;
    }

    public final void paintControl(PaintEvent paintEvent) {
        // The percentage is the selection divided by the range, times 100, as a double, so
        // selection 37 on the dialog's 0..100 range shows as 37.0.
        String label = "\u7522\u751f\u5831\u8868\u4e2d, \u8acb\u7a0d\u5f85 " + ((double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0d) + "%";

        Point size = this.bar.getSize();
        Font font = new Font(this.dialog.display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(font);
        paintEvent.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = paintEvent.gc.getFontMetrics();
        // The width is estimated as the average character width times the character count rather
        // than measured, so the centring is approximate.
        int strWidth = fm.getAverageCharWidth() * label.length();
        int strHeight = fm.getHeight();
        paintEvent.gc.drawString(label, (size.x - strWidth) / 2, (size.y - strHeight) / 2, true);
        font.dispose();
    }
}
