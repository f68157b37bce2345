/*
 * Paints a centred red caption on a progress bar, giving ProductImport.currentProductId and the
 * bar's percentage. The static id is read again on every paint, so the caption shows whichever
 * product is current when the bar repaints.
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

final class ProgressTextPainter38 implements PaintListener {
    private final ProgressBar bar;
    private final Display display;

    ProgressTextPainter38(ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // If the maximum equals the minimum, the double division yields NaN or Infinity rather
        // than throwing.
        String text = ProductImport.currentProductId + " "
                + (double) this.bar.getSelection() / (double) (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0D
                + "%";
        Point size;
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        int textWidth = metrics.getAverageCharWidth() * text.length();
        int textHeight = metrics.getHeight();
        event.gc.drawString(text, ((size = this.bar.getSize()).x - textWidth) / 2, (size.y - textHeight) / 2, true);
        // The font is built on each paint and disposed once the string is drawn.
        font.dispose();
    }
}
