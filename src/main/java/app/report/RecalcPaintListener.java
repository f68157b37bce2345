/*
 * Paints a red caption centred over the progress bar during a recalculation, giving the shift name
 * and the percent done.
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

final class RecalcPaintListener implements PaintListener {
    private final String shiftName;
    private final ProgressBar progressBar;
    private final Display display;

    RecalcPaintListener(SummaryPanel panel, String shiftName, ProgressBar bar, Display display) {
        this.shiftName = shiftName; this.progressBar = bar; this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // Percent is the selection divided by the range, times 100, computed in double. With
        // minimum 0, maximum 100 and selection 37, the caption shows 37.0. A zero range yields NaN
        // or Infinity in the text and does not throw.
        String text = "重新計算交班金額數量中 ( " + this.shiftName + " ) " + (double) this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D + "%";
        Point size = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = e.gc.getFontMetrics();
        // The text width is estimated as the average character width times the character count.
        // When the text is wider than the bar, x goes negative and the text is clipped on both
        // sides.
        int x = (size.x - metrics.getAverageCharWidth() * text.length()) / 2;
        int y = (size.y - metrics.getHeight()) / 2;
        e.gc.drawString(text, x, y, true);
        // A new font is built on every paint, so it is disposed as soon as the string is drawn.
        font.dispose();
    }
}
