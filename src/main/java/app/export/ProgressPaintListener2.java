/*
 * Draws a status text centred over a progress bar on each paint event. The text is a fixed prefix,
 * then the label, then the bar's selection as a percentage of its range, in bold red 10-point
 * Courier.
 */
package app.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressPaintListener2 implements PaintListener {
    private final String label;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressPaintListener2(String label, ProgressBar bar, Display display) {
        this.label = label;
        this.progressBar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is selection divided by (max - min) times 100 in double arithmetic;
        // selection 25 with min 0 and max 200 gives 12.5. If max equals min, the result is
        // Infinity or NaN rather than an exception.
        String text = "\u8f49\u6a94\u4e2d" + this.label + "  " + (double) this.progressBar
                .getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0 + "%";
        Point size = this.progressBar.getSize();
        // A fresh font is made on each paint and disposed at the end, because SWT fonts hold
        // system resources.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontmetrics = event.gc.getFontMetrics();
        // Width is estimated from the average character width, so centring is approximate; a
        // 200-pixel bar with 20 characters at 6 pixels each starts at x 40.
        int textWidth = fontmetrics.getAverageCharWidth() * text.length();
        int textHeight = fontmetrics.getHeight();
        // The final true draws the text with a transparent background, so the bar stays visible
        // behind it.
        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
