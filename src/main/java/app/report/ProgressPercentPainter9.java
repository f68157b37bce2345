/*
 * Draws the bar's completion as a red bold percentage, centered on the progress bar each time it
 * paints; the owner argument is not kept.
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

final class ProgressPercentPainter9 implements PaintListener {
    private final ProgressBar bar;
    private final Display display;

    ProgressPercentPainter9(final ReportWindow3 owner, final ProgressBar bar, final Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(final PaintEvent evt) {
        // The ratio is computed as a double, so a selection of 50 on a 0 to 100 bar reads "50.0%".
        final String text = bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100 + "%";
        final Point pt = this.bar.getSize();
        final Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        evt.gc.setFont(font);
        evt.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics fontMetrics = evt.gc.getFontMetrics();
        // Width is estimated as average character width times text length, so the centering is
        // only approximate for proportional glyphs.
        final int stringWidth = fontMetrics.getAverageCharWidth() * text.length();
        final int stringHeight = fontMetrics.getHeight();
        evt.gc.drawString(text, (pt.x - stringWidth) / 2, (pt.y - stringHeight) / 2, true);
        // A font is created for each paint and disposed right after drawing, so each repaint
        // releases its own font.
        font.dispose();
    }
}
