/*
 * Draws the waiting message with the bar's completion percentage, in bold red, centered over the
 * progress bar on every repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ReportTextPainter implements PaintListener {

    private ReportProgress rp;
    private final ProgressBar bar;

    ReportTextPainter(final ReportProgress rp, final ProgressBar bar) {
        this.rp = rp;
        this.bar = bar;
    }

    @Override
    public final void paintControl(final PaintEvent event) {
        // The percentage is a double: with the 0 to 100 range, selection 10 gives 10 / 100 * 100.0
        // = 10.0.
        final String text = "產生報表中, 請稍待 " + (double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0 + "%";
        final Point pt = this.bar.getSize();
        final Font font = new Font(this.rp.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.rp.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics metrics = event.gc.getFontMetrics();
        // Width is estimated as average character width times length, so the centering is
        // approximate.
        final int textWidth = metrics.getAverageCharWidth() * text.length();
        final int textHeight = metrics.getHeight();
        event.gc.drawString(text, (pt.x - textWidth) / 2, (pt.y - textHeight) / 2, true);
        // The font is created for each paint and disposed once the text is drawn.
        font.dispose();
    }
}
