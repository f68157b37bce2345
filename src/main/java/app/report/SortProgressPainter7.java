/*
 * Each time SortHandler's progress bar redraws, paints a red status line over it: the direction
 * word, 排序執行中 and the percentage, centred using an estimated text size.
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

final class SortProgressPainter7 implements PaintListener {
    private SortHandler handler;
    private final ProgressBar progressBar;
    private final Display display;

    SortProgressPainter7(SortHandler handler, ProgressBar progressBar, Display display) {
        this.handler = handler;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // Selection as a share of the bar's range: a selection of 37 on 0..100 gives 37.0, so the
        // text reads 37.0%.
        double percent = (double) this.progressBar.getSelection() / (double) (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D;
        // 128 is the value of SWT.UP, shown as 順向; any other direction shows 逆向.
        String text = (this.handler.window.dir == 128 ? "順向" : "逆向") + "排序執行中 " + percent + "%";
        Point size = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        // The width is estimated as the average character width times the character count, not
        // measured.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        int x = (size.x - textWidth) / 2;
        int y = (size.y - textHeight) / 2;
        event.gc.drawString(text, x, y, true);
        // The font is created on each paint and disposed after drawing, so no font outlives the
        // paint call.
        font.dispose();
    }
}
