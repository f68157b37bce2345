/*
 * Paints a red, bold status line centred on a progress bar, naming the shift and the completion
 * percentage. The text is rebuilt from the bar's current selection and range on every paint.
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

final class ProgressTextPainter27 implements PaintListener
{
    private final String className;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter27(final SummaryPanel panel, final String className, final ProgressBar bar, final Display display)
    {
        this.className = className;
        this.progressBar = bar;
        this.display = display;
    }

    @Override
	public final void paintControl(final PaintEvent e)
    {
        // The percentage divides the selection by the range as a double; for example, selection 50
        // with a range of 0 to 200 gives 25.0. A zero range yields Infinity or NaN rather than an
        // exception.
        final String text = "讀取交班金額數量中 ( " + this.className + " ) " + (double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100 + "%";
        final Point pt = this.progressBar.getSize();
        // A new Courier font is created on each paint and disposed at the end of the method, so no
        // font handle outlives the call.
        final Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics metrics;
        // The width is estimated as the average character width times the text length, so the
        // centring is only approximate when characters differ in width.
        final int len = (metrics = e.gc.getFontMetrics()).getAverageCharWidth() * text.length();
        final int height = metrics.getHeight();
        e.gc.drawString(text, (pt.x - len) / 2, (pt.y - height) / 2, true);
        font.dispose();
    }
}
