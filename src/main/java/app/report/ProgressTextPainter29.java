/*
 * Draws a percentage label in bold red Courier over a progress bar on each paint, roughly centred
 * on the bar. A font is created for every paint and disposed once the text is drawn.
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

final class ProgressTextPainter29
implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter29(CustomerTableWindow window, ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // The selection is divided by the bar's range and multiplied by 100 as a double, so
        // selection 37 on 0..100 gives the text "37.0%".
        String percentText = (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0 + "%";
        Point size = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = e.gc.getFontMetrics();
        // Width is estimated as the average character width times the length, not measured: with a
        // width of 8, "37.0%" gives 40, so on a 488-wide bar x = (488 - 40) / 2 = 224.
        int textWidth = fontMetrics.getAverageCharWidth() * percentText.length();
        int textHeight = fontMetrics.getHeight();
        // The final true draws without filling the text background, so the bar shows through
        // behind the label.
        e.gc.drawString(percentText, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        // Disposed here because a new font is made on every paint.
        font.dispose();
    }
}
