/*
 * On each paint, draws a bold red status string centred over the progress bar, naming the sort
 * direction (forward for SWT.UP, otherwise reverse) and the percent done.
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

final class ProgressBarPainter2 implements PaintListener
{
    private ColumnSortListener3 sortState = null;
    private final ProgressBar progressBar;
    private final Display display;

    ProgressBarPainter2(ColumnSortListener3 sortState, ProgressBar progressBar, Display display) {
        this.sortState = sortState;
        this.progressBar = progressBar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        String title = (sortState.owner.dir==SWT.UP? "順向":"逆向")+
                "排序執行中 "+((double)progressBar.getSelection()/((double)((progressBar.getMaximum()-progressBar.getMinimum())))*100d)+"%";
        Point pbSize = progressBar.getSize();
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        // Width is estimated as the average character width times the length, so the centring is
        // approximate.
        int strWidth = fontMetrics.getAverageCharWidth() * title.length();
        int strHeight = fontMetrics.getHeight();
        event.gc.drawString(title, (pbSize.x-strWidth)/2, (pbSize.y-strHeight)/2, true);
        // The font is created on each paint and disposed here after drawing.
        font.dispose();
    }
}
