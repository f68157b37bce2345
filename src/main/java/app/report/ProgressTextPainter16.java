/*
 * Draws the bar's percentage in red bold Courier near its centre on each paint; it needs only the
 * bar and display, with no owner window.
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

/**
 * 在進度條中央繪製百分比文字的 PaintListener。
 */
final class ProgressTextPainter16 implements PaintListener {

    private final ProgressBar bar;
    private final Display display;

    ProgressTextPainter16(ProgressBar bar, Display display) {
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent e) {
        // Selection over range times 100, appended as a double: 25 on a 0 to 100 bar gives
        // "25.0%".
        String text = (double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100.0D + "%";
        Point size = bar.getSize();
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = e.gc.getFontMetrics();
        // Width is average char width times length, so "25.0%" at 7 px is 35 wide and a 135-px bar
        // puts it at x 50.
        int w = fm.getAverageCharWidth() * text.length();
        int h = fm.getHeight();
        e.gc.drawString(text, (size.x - w) / 2, (size.y - h) / 2, true);
        font.dispose();
    }
}
