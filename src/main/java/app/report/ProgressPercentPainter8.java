/*
 * Draws the progress bar's value as a red percentage centered over the bar on each repaint.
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

final class ProgressPercentPainter8 implements PaintListener {
    private final ProgressBar bar;
    private final Display display;

    ProgressPercentPainter8(TransactionReport2 owner, ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // Selection is scaled by the range: selection 30 with minimum 0 and maximum 120 gives
        // 25.0, shown as 25.0% because a double is concatenated.
        double percentage = (double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0D;
        String percentText = percentage + "%";
        Point barSize = this.bar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics metrics = event.gc.getFontMetrics();
        // Width is estimated as average character width times character count rather than
        // measured, and centering uses that estimate.
        int textWidth = metrics.getAverageCharWidth() * percentText.length();
        int textHeight = metrics.getHeight();
        event.gc.drawString(percentText, (barSize.x - textWidth) / 2, (barSize.y - textHeight) / 2, true);
        // A new font is made on every paint, so it is disposed here after drawing.
        font.dispose();
    }
}
