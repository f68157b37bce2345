/*
 * Draws a red caption centered on the sort progress bar at each repaint, giving the sort direction
 * read from the entry window and the percent done.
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

final class ProgressTextPainter10 implements PaintListener {
	private SortProgressListener2 owner;
	private final ProgressBar progressBar;
	private final Display display;
	ProgressTextPainter10(SortProgressListener2 owner, ProgressBar progressBar, Display display) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.display = display;
    }
    public final void paintControl(PaintEvent event) {
        // Percent is the selection divided by the range; with the 0–100 range set by
        // SortProgressListener2, a selection of 40 shows "40.0%".
        String text = ((owner.owner.sortDirection == SWT.UP) ? "順向" : "逆向") + "排序執行中 " + ((double)progressBar.getSelection() / (double)(progressBar.getMaximum() - progressBar.getMinimum()) * 100) + "%";
        Point size = progressBar.getSize();
        // The font is created and disposed within each paint call, so none outlives the event.
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics = event.gc.getFontMetrics();
        // The width is estimated as average character width times length, so centering is
        // approximate for wide characters.
        int width = metrics.getAverageCharWidth() * text.length();
        int height = metrics.getHeight();
        event.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
        font.dispose();
    }
}
