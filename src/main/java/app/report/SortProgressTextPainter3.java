/*
 * Paint listener that writes the sort status in red bold Courier over ProgressDialogListener's
 * progress bar. It reads the direction from owner.owner.dir on every paint, so the text follows
 * the current sort.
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

final class SortProgressTextPainter3 implements PaintListener
{    
	private ProgressDialogListener owner;
    private final ProgressBar bar;
    private final Display display;
    
    SortProgressTextPainter3(final ProgressDialogListener _owner,final ProgressBar _bar,final Display _display) {
        super();
        this.owner = _owner;
        this.bar = _bar;
        this.display = _display;
    }
    
    @Override
	public final void paintControl(final PaintEvent e) {
        // 128 is SWT.UP (順向), and other values read 逆向. The percentage is a double, so a selection
        // of 50 on 0..100 gives 順向排序執行中 50.0%.
        final String text = String.valueOf(new StringBuilder((this.owner.owner.dir == 128) ? "順向" : "逆向").append("排序執行中 ").append((double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0).append("%").toString());
        final Point size = this.bar.getSize();
        final Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics metrics = e.gc.getFontMetrics();
        final int width = metrics.getAverageCharWidth() * text.length();
        final int height = metrics.getHeight();
        // Centred from the bar size, the estimated text width and the font height; drawn
        // transparently, so the bar stays visible behind the text.
        e.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
        // A font is a native resource, so this one is freed after each paint.
        font.dispose();
    }
}
