/*
 * Paints a red status label centred over the sort progress bar, made of a direction word chosen
 * from owner.dir and the completed percentage.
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

final class ProgressTextPainter47
implements PaintListener {
    private SortProgressListener7 parent;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter47(SortProgressListener7 owner, ProgressBar progressBar, Display display) {
        this.parent = owner;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent paintEvent) {
        // The percentage is the selection over the bar's range times 100, so selection 50 on the
        // 0..100 bar shows 50.0. A dir of 128 (SWT.UP) picks the first word.
        String text = new StringBuilder(String.valueOf(this.parent.owner.dir == 128 ? "\u9806\u5411" : "\u9006\u5411")).append("\u6392\u5e8f\u57f7\u884c\u4e2d ").append((double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0).append("%").toString();
        Point point = this.progressBar.getSize();
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        paintEvent.gc.setFont(font);
        paintEvent.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
        // The width is estimated as the average character width times the length, so the centring
        // is approximate for proportional or wide glyphs.
        int textWidth = fontMetrics.getAverageCharWidth() * text.length();
        int textHeight = fontMetrics.getHeight();
        paintEvent.gc.drawString(text, (point.x - textWidth) / 2, (point.y - textHeight) / 2, true);
        // The font is created for each paint and released here after drawing.
        font.dispose();
    }
}
