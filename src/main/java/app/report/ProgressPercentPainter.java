/*
 * Draws the progress bar's completion as a red percentage centred on the bar each time it paints.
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

final class ProgressPercentPainter
implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    ProgressPercentPainter(StoredCardWindow storedCardWindow, ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent paintEvent) {
        // The percent is the selection divided by the range, times 100, concatenated as a double:
        // selection 50 with min 0 and max 100 gives "50.0%".
        String text = (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0 + "%";
        Point point = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(font);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
        // Width is estimated as average character width times length, then centred: a 200-pixel
        // bar with 5 characters at 7 pixels gives x = (200 - 35) / 2 = 82.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        paintEvent.gc.drawString(text, (point.x - textWidth) / 2, (point.y - textHeight) / 2, true);
        font.dispose();
    }
}
