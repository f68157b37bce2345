/*
 * Paint listener that overlays the progress bar with its completion percentage, drawn in red bold
 * Courier and centred on the bar.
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

final class ProgressLabelPainter implements PaintListener {
    ProgressLabelPainter(ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        String progress;
        // The result is selection / (maximum - minimum) * 100 with the double's decimal kept:
        // selection 25 on a 0..100 bar gives "25.0%".
        progress = (double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100.0D + "%";
        Point point;
        point = bar.getSize();
        Font font;
        font = new Font(display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics;
        int stringWidth;
        int stringHeight;
        // Text size is approximated rather than measured: average character width times string
        // length, e.g. 8 x 5 = 40 pixels, centred as (barWidth - 40) / 2.
        stringWidth = (
                fontMetrics = e.gc.getFontMetrics()
        ).getAverageCharWidth() * progress.length();
        stringHeight = fontMetrics.getHeight();
        e.gc.drawString(progress, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);
        // Each paint builds its own font and disposes of it here after drawing, so no font
        // outlives the call.
        font.dispose();
    }

    private final ProgressBar bar;
    private final Display display;
}
