/*
 * Paints the report-generation notice with the bar's percentage in red bold Courier, centred on
 * the bar, using the owner dialog's display for font and colour.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter20 implements PaintListener
{
  private ReportDialog2 owner;
  private final ProgressBar bar;

  ProgressTextPainter20(ReportDialog2 owner, ProgressBar bar)
  {
    this.owner = owner;
    this.bar = bar;
  }

  public final void paintControl(final PaintEvent e)
  {
    // Every term is cast to double, so 30 of a 0 to 100 range ends the text with "30.0%".
    String s = "產生報表中, 請稍待 " + ((double) bar.getSelection() / ((double) bar.getMaximum() - (double) bar.getMinimum())) * 100 + "%";
    Point pt = bar.getSize();

    Font font = new Font(owner.display, "Courier", 10, SWT.BOLD);
    e.gc.setFont(font);

    e.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_RED));

    FontMetrics fontMetrics = e.gc.getFontMetrics();
    // Each character, CJK ones included, counts as one average width, so the centring is
    // approximate.
    int stringWidth = fontMetrics.getAverageCharWidth() * s.length();
    int stringHeight = fontMetrics.getHeight();
    e.gc.drawString(s, (pt.x - stringWidth) / 2, (pt.y - stringHeight) / 2, true);

    font.dispose();
  }
}
