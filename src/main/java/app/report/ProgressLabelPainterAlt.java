/*
 * Paints a centred red caption onto a progress bar every time the bar repaints. The caption holds
 * a fixed prefix, the label given at construction and the percentage done, in a bold Courier font
 * that lives only for that call.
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

final class ProgressLabelPainterAlt implements PaintListener
{
    private final String labelText;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressLabelPainterAlt(String label, ProgressBar pb, Display display) {
        this.labelText=label; this.progressBar=pb; this.display=display;
    }

    public final void paintControl(PaintEvent event)
    {
        // Dividing by maximum minus minimum in double arithmetic gives a fraction scaled to 100.
        // For example, 45 on a 0 to 100 bar appends 45.0, with no rounding.
        String text = new StringBuilder("轉檔中").append(this.labelText).append("  ")
            .append((double) this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D)
            .append("%").toString();
        Point area = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm = event.gc.getFontMetrics();
        int width = fm.getAverageCharWidth() * text.length();
        int height = fm.getHeight();
        // The offsets centre an estimated text box inside the bar's size and can go negative when
        // the text is wider than the bar.
        event.gc.drawString(text, (area.x - width) / 2, (area.y - height) / 2, true);
        font.dispose();
    }
}
