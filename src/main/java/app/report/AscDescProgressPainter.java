/*
 * Paints a centred red status line over a progress bar: "forward" when the OrderPanel sort
 * direction reached through the owning SortColumnListener9 is 128 (SWT.UP) and "reverse" for any
 * other value, then the bar's percentage. The text is rebuilt from the bar's current selection on
 * every paint, and a fresh bold font is created and disposed within each call.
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

final class AscDescProgressPainter implements PaintListener {
    private SortColumnListener9 owner;
    private final ProgressBar bar;
    private final Display display;

    AscDescProgressPainter(SortColumnListener9 owner, ProgressBar bar, Display display) {
        this.owner = owner;
        this.bar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The percentage is selection divided by the range, times 100, as a double, so selection
        // 40 on a 0..100 bar prints "40.0%".
        String text = (this.owner.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 "
                + (double) this.bar.getSelection() / (double) (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0D
                + "%";
        Point size;
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        // The width is an estimate, average character width times character count, and is not
        // measured from the actual glyphs.
        int textWidth = metrics.getAverageCharWidth() * text.length();
        int textHeight = metrics.getHeight();
        event.gc.drawString(text, ((size = this.bar.getSize()).x - textWidth) / 2, (size.y - textHeight) / 2, true);
        // The font is disposed here because a new one is made on every paint.
        font.dispose();
    }
}
