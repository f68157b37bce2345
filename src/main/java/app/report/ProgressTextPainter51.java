/*
 * Draws a red percentage status text over the progress bar each time the bar repaints, centring it
 * roughly by estimated text size. A bold Courier font is created and disposed within each paint
 * call.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter51
    implements PaintListener
{

    ProgressTextPainter51(ReportDialog3 owner, ProgressBar bar)
    {
        dialog = owner;
        progressBar = bar;
    }

    public final void paintControl(PaintEvent event)
    {
		// Divides by the range without subtracting the minimum; with range 0..100, selection 50
		// gives 50/100*100 = 50.0, and the double always prints a decimal part.
		String text = "產生報表中, 請稍待 " + (double)progressBar.getSelection() / (progressBar.getMaximum() - progressBar.getMinimum()) * 100D + "%";
        Point point = progressBar.getSize();
		Font font = new Font(dialog.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(dialog.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontmetrics = event.gc.getFontMetrics();
        // The width is estimated from the average character width, so centring is approximate.
        int i = fontmetrics.getAverageCharWidth() * text.length();
        int j = fontmetrics.getHeight();
        event.gc.drawString(text, (point.x - i) / 2, (point.y - j) / 2, true);
        // Disposed here because each paint creates a new native font.
        font.dispose();
    }

    private ReportDialog3 dialog;
    private final ProgressBar progressBar;

}
