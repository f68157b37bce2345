/*
 * Draws the progress bar's completion percentage over the bar in bold red Courier each time the
 * bar is painted. The text is centred from the bar's size and the font's metrics.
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

final class ProgressPaintListener5 implements PaintListener
{
    private final Display display;
    private final ProgressBar progressBar;

    @Override
    public final void paintControl(final PaintEvent paintEvent) {
        // The percentage is the selection divided by the width of the range. With minimum 0,
        // maximum 100 and selection 37 it gives 37.0, shown as "37.0%" because the double is
        // joined to the string without formatting. If maximum equals minimum the divisor is zero,
        // and the text becomes Infinity or NaN.
        final double progressRatio = this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0;
        final String progressText = progressRatio + "%";
        final Point progressBarSize = this.progressBar.getSize();
        final Font textFont = new Font(this.display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(textFont);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
        // The width is estimated as the average character width times the number of characters.
        // For example, 5 characters at 8 px give 40 px, so on a 200 px bar the text starts at x =
        // 80.
        final int textWidth = fontMetrics.getAverageCharWidth() * progressText.length();
        final int textHeight = fontMetrics.getHeight();
        final int xOffset = (progressBarSize.x - textWidth) / 2;
        final int yOffset = (progressBarSize.y - textHeight) / 2;
        paintEvent.gc.drawString(progressText, xOffset, yOffset, true);
        // The font is created and disposed within each paint, so its native resource never
        // outlives the call.
        textFont.dispose();
    }
    
    ProgressPaintListener5(final CustomerStrdWindow customerStrdWindow, final ProgressBar progressBar, final Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }
}
