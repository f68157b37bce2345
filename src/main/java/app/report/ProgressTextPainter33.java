/*
 * Paint listener for the dialog's progress bar that draws a red bold label on each repaint: a
 * fixed message followed by the bar's percentage, roughly centred on the bar.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter33 
implements PaintListener
{
    private ReportProgressDialog5 dialog;
    private final ProgressBar progressBar;

    ProgressTextPainter33(ReportProgressDialog5 dialog, ProgressBar progressBar) 
    {
        this.dialog      = dialog;
        this.progressBar = progressBar;
    }

    /**
     * Draws the progress percentage text centered on the progress bar.
     */    
    public final void paintControl(PaintEvent e) 
    {
        // With range 0 to 100 and selection 50, the ratio is 50.0 / 100 * 100.0, so the label ends
        // in "50.0%".
        String text = "產生報表中, 請稍待 " 
            + ((double) progressBar.getSelection() / 
               (progressBar.getMaximum() - progressBar.getMinimum()) * 100.0)
            + "%";
    
        Point s = progressBar.getSize();

        Font font = new Font(this.dialog.display, "Courier", 10, SWT.BOLD);

        e.gc.setFont(font);
        e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = e.gc.getFontMetrics();
        // Average character width times length only estimates the text width, so the centring is
        // approximate.
        int fontWidth = fontMetrics.getAverageCharWidth() * text.length();
        int fontHeight = fontMetrics.getHeight();
        e.gc.drawString(text, (s.x - fontWidth) / 2, (s.y - fontHeight) / 2, true);

        // The font is created on each paint and disposed before returning, to release its native
        // resource.
        font.dispose();
    }
}
