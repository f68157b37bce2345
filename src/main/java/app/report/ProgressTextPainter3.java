/*
 * Draws a red caption roughly centred over a progress bar on every repaint. The caption starts
 * with one direction word when the owning window's dir equals 128 and another word otherwise, and
 * ends with the bar's completed percentage.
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

final class ProgressTextPainter3 implements PaintListener
{
    private ProgressShellListener owner;
    private final ProgressBar bar;
    private final Display display;

    ProgressTextPainter3(ProgressShellListener progShell, ProgressBar pgb, Display dsp)
    {
        owner = progShell;
        bar = pgb;
        display = dsp;
    }

    public final void paintControl(PaintEvent e)
    {
        String s = (owner.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 " +
                ((double)bar.getSelection() / (double)(bar.getMaximum() - bar.getMinimum())) * 100D + "%";
        Point size = bar.getSize();
        // The font is created on each paint and disposed at the end of the same paint.
        Font font = new Font(display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        FontMetrics fm;
        // The width is estimated as average character width times character count, so centring is
        // only approximate for wide CJK characters.
        int x = (fm = e.gc.getFontMetrics()).getAverageCharWidth() * s.length();
        int y = fm.getHeight();
        e.gc.drawString(s, (size.x - x) / 2, (size.y - y) / 2, true);
        font.dispose();
    }
}
