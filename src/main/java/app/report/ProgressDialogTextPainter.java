/*
 * Overlays a red status line with the percentage done, roughly centred on the progress bar, each
 * time the bar repaints.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressDialogTextPainter implements PaintListener
{    
	private ReportProgressDialog2 dialog;
    private final ProgressBar bar;
    
    ProgressDialogTextPainter(final ReportProgressDialog2 _dialog,final ProgressBar _bar) {
        super();
        this.dialog = _dialog;
        this.bar = _bar;
    }
    
    @Override
	public final void paintControl(final PaintEvent e) {
        // Selection divided by the range, as a double, times 100; with range 0..100 and selection
        // 37 this reads 37.0%.
        final String str = String.valueOf(new StringBuilder("產生報表中, 請稍待 ").append((double) this.bar.getSelection() / (this.bar.getMaximum() - this.bar.getMinimum()) * 100.0).append("%").toString());
        final Point size = this.bar.getSize();
        // A font is built on every paint and disposed at the end, because SWT fonts hold native
        // resources.
        final Font font = new Font(this.dialog.display, "Courier", 10, SWT.BOLD);
        e.gc.setFont(font);
        e.gc.setForeground(this.dialog.display.getSystemColor(SWT.COLOR_RED));
        final FontMetrics metrics = e.gc.getFontMetrics();
        // The width is estimated as average character width times length, so centring is
        // approximate for proportional glyphs.
        final int width = metrics.getAverageCharWidth() * str.length();
        final int height = metrics.getHeight();
        e.gc.drawString(str, (size.x - width) / 2, (size.y - height) / 2, true);
        font.dispose();
    }
}
