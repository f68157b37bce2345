/*
 * Draws a red, bold Courier caption over a progress bar on each paint: a fixed prefix, the label
 * and the current percentage. The font is created and disposed inside each paint call.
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

final class ProgressLabelPainter9 implements PaintListener
{
    private final String label;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressLabelPainter9(String l, ProgressBar p, Display d) {
        this.label=l; this.progressBar=p; this.display=d;
    }

    public final void paintControl(PaintEvent e)
    {
        // The percentage is selection divided by the range, in double arithmetic. A selection of
        // 30 on a 0 to 100 bar prints 30.0, and a zero range gives NaN or Infinity rather than an
        // exception.
        String text = new StringBuilder("轉檔中").append(this.label).append("  ")
            .append((double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D)
            .append("%").toString();
        Point pt = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = e.gc.getFontMetrics();
        // Width is estimated as average character width times length, so centring is approximate.
        // A bar 300 wide with a 200-wide estimate puts the text at x 50.
        int width = fm.getAverageCharWidth() * text.length();
        int height = fm.getHeight();
        e.gc.drawString(text, (pt.x - width) / 2, (pt.y - height) / 2, true);
        font.dispose();
    }
}
