/*
 * Paint listener that prints the bar's progress as a red, bold Courier percentage centred over the
 * bar.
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

public final class ProgressBarPainter implements PaintListener {
    public ProgressBarPainter(ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // The selection is divided by the range without subtracting the minimum, and concatenating
        // the double keeps its decimal: selection 42 on 0..100 prints "42.0%".
        String progress = (double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100.0D + "%";
        Point point;
        point = bar.getSize();
        Font font;
        font = new Font(display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics;
        int stringWidth;
        int stringHeight;
        // The text width is estimated as average character width times length. For example, 7 x 5
        // = 35 pixels for "42.0%", which on a 200-pixel bar puts the text at x = 82.
        stringWidth = (
                fontMetrics = e.gc.getFontMetrics()
        ).getAverageCharWidth() * progress.length();
        stringHeight = fontMetrics.getHeight();
        e.gc.drawString(progress, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);
        // The font is created for each paint and disposed once the text is drawn, so each call
        // releases what it allocated.
        font.dispose();
    }

    private final ProgressBar bar;
    private final Display display;
}
