/*
 * Centres the bar's fill as a percentage in red bold Courier each time it paints; the window
 * argument is not stored.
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

final class ProgressTextPainter24 implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter24(TranReportWindow window, ProgressBar progressBar, Display display) {
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // E.g. selection 75 on a 0 to 100 bar gives 75.0 and the text "75.0%".
        double percent = (double) this.progressBar.getSelection() / (double) (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D;
        String text = percent + "%";
        Point size = this.progressBar.getSize();
        // A fresh font is created per paint and disposed after drawing.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        // With 5 chars at 8 px the text is 40 wide; on a 200 by 20 bar with a 14-px font height, x
        // is 80 and y is 3.
        int x = (size.x - textWidth) / 2;
        int y = (size.y - textHeight) / 2;
        event.gc.drawString(text, x, y, true);
        font.dispose();
    }
}
