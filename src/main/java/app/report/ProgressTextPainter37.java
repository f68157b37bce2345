/*
 * Overlays centered red status text on the progress bar at each repaint, built from a fixed label
 * plus the percent done, in a bold Courier font created and disposed per paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter37
    implements PaintListener {

    private ProgressDialog4 dialog;
    private final ProgressBar progressBar;

    ProgressTextPainter37(ProgressDialog4 owner,
                          ProgressBar bar) {
        dialog = owner;
        progressBar = bar;
    }

    public final void paintControl(PaintEvent event) {
        // Percent is selection over the bar's range as a double, so selection 54 on 0..100 prints
        // 54.0%.
        String s = (new StringBuilder("產生報表中, 請稍待 ")).append(
            (double) progressBar.getSelection() /
            (progressBar.getMaximum() - progressBar.getMinimum()) * 100D)
            .append("%").toString();
        Point point = progressBar.getSize();
        Font font = new Font(dialog.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(dialog.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontmetrics;
        // Text width is estimated as average char width times length rather than measured, so the
        // centering is approximate.
        int k = (fontmetrics = event.gc.getFontMetrics()).
            getAverageCharWidth() * s.length();
        int l = fontmetrics.getHeight();
        event.gc
            .drawString(s, (point.x - k) / 2, (point.y - l) / 2, true);
        font.dispose();
    }
}
