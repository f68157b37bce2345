/*
 * Draws a red bold Courier progress message centred over the bar, with the percentage taken from
 * the bar's selection and range.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter45 implements PaintListener {
    private ReportWorker3 owner;
    private final ProgressBar bar;

    ProgressTextPainter45(ReportWorker3 owner, ProgressBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is 100 × selection / (maximum − minimum) in double arithmetic, so
        // selection 25 on a 0–100 bar appends 25.0 before the percent sign.
        String message =
            "產生報表中, 請稍待 "
                + 100.0
                    * ((double) bar.getSelection()
                        / (bar.getMaximum()
                            - bar.getMinimum()))
                + "%";
        Point size = bar.getSize();
        Font font = new Font(owner.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(
            owner.display.getSystemColor(SWT.COLOR_RED)
        );
        FontMetrics metrics = event.gc.getFontMetrics();
        // Width is estimated as average character width times character count, so centring is
        // approximate wherever glyph widths differ from the average.
        int width = metrics.getAverageCharWidth() * message.length();
        int height = metrics.getHeight();
        event.gc.drawString(
            message,
            (size.x - width) / 2,
            (size.y - height) / 2,
            true
        );
        font.dispose();
    }
}
