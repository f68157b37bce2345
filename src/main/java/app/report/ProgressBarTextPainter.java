/*
 * Draws the progress bar's percentage in bold red Courier, roughly centred over the bar, on each
 * paint. The font is created and disposed inside every call.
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

final class ProgressBarTextPainter implements PaintListener {

    private final ProgressBar progressBar;

    private final Display display;

    ProgressBarTextPainter(RecordWindowThread owner, ProgressBar progressBar, Display display) {

        this.progressBar=progressBar;
        this.display=display;
    }

    public final void paintControl(PaintEvent e) {
        // The percentage is selection divided by (maximum minus minimum), times 100, in double
        // arithmetic; a selection of 25 on a 0 to 100 bar gives "25.0%".
        String text=(double)progressBar.getSelection()/(progressBar.getMaximum()-progressBar.getMinimum())*100+"%";
        Point point=progressBar.getSize();
        Font font=new Font(display,"Courier",10,SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics metrics=e.gc.getFontMetrics();
        // The width is estimated as average character width times length rather than measured, so
        // the centring is approximate.
        int width=metrics.getAverageCharWidth()*text.length();
        int height=metrics.getHeight();
        // The last argument draws the text transparently, so the bar stays visible behind it.
        e.gc.drawString(text,(point.x-width)/2,(point.y-height)/2,true);
        font.dispose();
    }
}
