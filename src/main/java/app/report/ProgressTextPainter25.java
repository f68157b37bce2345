/*
 * Paints a red caption and the bar's percentage centred over the export progress bar, using a font
 * that is created and disposed within each paint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter25 implements PaintListener {

    private ProgressWindow owner;
    private final ProgressBar progressBar;

    ProgressTextPainter25(ProgressWindow owner, ProgressBar progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    public final void paintControl(PaintEvent e) {
        // The percentage is selection / (max - min) * 100 in double arithmetic, so with the 0..100
        // range set by ProgressWindow a selection of 54 reads "54.0%".
        String text = "產生報表中, 請稍待 "
                      + ((double) this.progressBar.getSelection()
                         / (this.progressBar.getMaximum()
                            - this.progressBar.getMinimum()) * 100.00) + "%";
        Point point = this.progressBar.getSize();

        Font font = new Font(owner.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = e.gc.getFontMetrics();

        // The width is estimated as average character width times character count rather than
        // measured. If the estimate is wider than the bar, the x offset turns negative and the
        // text starts left of the bar.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();

        e.gc.drawString(text, (point.x - textWidth) / 2,
                        (point.y - textHeight) / 2, true);

        // Each paint makes its own Font, so it is released here once the text is drawn.
        font.dispose();

    }

}
