/*
 * Draws the shift-report progress text, naming the owner's shift and the percentage, in red bold
 * Courier centred on the bar at each paint.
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

final class ReportProgressPainter2 implements PaintListener {
    private ShiftReportWindow2 owner;
    private final ProgressBar progressBar;
    private final Display display;

    ReportProgressPainter2(ShiftReportWindow2 owner, ProgressBar progressBar, Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // Selection over range times 100 as a double: shift "2" at 50 of 0 to 100 reads "計算班報 2
        // 明細中 50.0%".
        double percent = (double) this.progressBar.getSelection() / (double) (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D;
        String text = "計算班報 " + this.owner.shift + " 明細中 " + percent + "%";
        Point size = this.progressBar.getSize();
        // The font is built and disposed within each paint.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        // Width assumes every character, CJK included, has the average width; text wider than the
        // bar gives a negative x.
        int x = (size.x - textWidth) / 2;
        int y = (size.y - textHeight) / 2;
        event.gc.drawString(text, x, y, true);
        font.dispose();
    }
}
