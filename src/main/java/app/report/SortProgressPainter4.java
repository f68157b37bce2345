/*
 * Paints a red, roughly centered label on the sort progress bar showing the sort direction word
 * and the percent done each time the bar repaints.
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

final class SortProgressPainter4 implements PaintListener {
    private SortClickListener owner;
    private final ProgressBar progressBar;
    private final Display display;

    SortProgressPainter4(SortClickListener owner, ProgressBar progressBar, Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // dir 128 (SWT.UP) picks the first word and any other value the second. The percent is
        // selection over the bar's range times 100, so selection 0 on 0..100 shows "0.0%".
        String text = (owner.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 " + (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D + "%";
        Point size = this.progressBar.getSize();
        // A new font is made on each paint and disposed after drawing.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        org.eclipse.swt.graphics.FontMetrics fontMetrics = event.gc.getFontMetrics();
        // Centering uses average character width times text length as the width estimate.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
        font.dispose();
    }
}
