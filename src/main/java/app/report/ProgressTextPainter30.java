/*
 * Draws a bold red status label followed by the bar's percentage, centred over a progress bar,
 * each time the bar paints.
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

final class ProgressTextPainter30 implements PaintListener {
    private final ProgressBar bar;
    private final Display display;

    ProgressTextPainter30(final ProgressBar bar, final Display display) {
        this.bar = bar;
        this.display = display;
    }

    @Override
    public final void paintControl(final PaintEvent event) {
        // The ratio is computed as a double, so selection 37 on a 0–100 bar reads 37.0%.
        final String text = "結算中 " // NOI18N
                + (bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum())) * 100 + "%"; // NOI18N
        final Point size = bar.getSize();
        // A new font is created for each paint and disposed at the end, so none outlives the
        // paint.
        final Font font = new Font(display, "Courier", 10, SWT.BOLD); // NOI18N
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = event.gc.getFontMetrics();
        // This width is an estimate from the average character width, so wide characters can make
        // the centring approximate.
        final int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        final int textHeight = fontMetrics.getHeight();
        // The final true draws the text with a transparent background over the bar.
        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
