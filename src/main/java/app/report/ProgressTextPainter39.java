/*
 * Draws the progress bar's percentage in bold red text over the bar on each repaint, roughly
 * centred. The font is created and disposed within the same paint.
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

final class ProgressTextPainter39 implements PaintListener {
    private final ProgressBar bar;
    private final Display display;

    ProgressTextPainter39(TransferGrid view, ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The division is done in double, so a selection of 50 in a 0 to 100 range prints as
        // 50.0%.
        String text = (double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100 + "%";
        Point p = bar.getSize();
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = event.gc.getFontMetrics();
        // The width is estimated as the average character width times the text length, so centring
        // is only approximate for proportional fonts.
        int w = fm.getAverageCharWidth() * text.length();
        int h = fm.getHeight();
        event.gc.drawString(text, (p.x - w) / 2, (p.y - h) / 2, true);
        // The font is disposed after drawing to release its system resource.
        font.dispose();
    }
}
