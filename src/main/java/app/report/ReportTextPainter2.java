/*
 * Overlays a red, roughly centered percentage label on a ReportProgressDialog3 progress bar each
 * time the bar repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ReportTextPainter2 implements PaintListener {
    private ReportProgressDialog3 owner;
    private final ProgressBar progressBar;

    ReportTextPainter2(ReportProgressDialog3 owner, ProgressBar progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is the selection divided by the bar's range, times 100, as a double; with
        // minimum 0, maximum 100 and selection 50 the label ends in "50.0%".
        String text = "產生報表中, 請稍待 " + (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D + "%";
        Point size = this.progressBar.getSize();
        // A new font is made on each paint and disposed at the end, so no font outlives the call.
        Font font = new Font(this.owner.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
        org.eclipse.swt.graphics.FontMetrics fontMetrics = event.gc.getFontMetrics();
        // Width is estimated as average character width times character count, so centering is
        // only approximate.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
