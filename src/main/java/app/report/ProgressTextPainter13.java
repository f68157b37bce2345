/*
 * Paint listener that writes the progress percentage in red bold Courier over the middle of the
 * bar.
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

final class ProgressTextPainter13 implements PaintListener {
  ProgressTextPainter13(ProgressBar bar, Display display) {
    this.bar = bar;
    this.display = display;
  }

  public final void paintControl(PaintEvent e) {
    // The selection over the range, times 100, is concatenated as a double: selection 50 on 0..100
    // shows "50.0%".
    String progress = (double) bar.getSelection() / (double) (bar.getMaximum() - bar.getMinimum()) * 100.0D + "%";
    Point point = bar.getSize();
    Font font;
    font = new Font(display, "Courier", 10, SWT.BOLD);
    e.gc.setFont(font);
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
    FontMetrics fontMetrics;
    // The width is estimated from the average character width, e.g. 6 x 5 = 30 pixels, and text
    // height comes from the font metrics for vertical centring.
    int stringWidth = (fontMetrics = e.gc.getFontMetrics()).getAverageCharWidth() * progress.length();
    int stringHeight = fontMetrics.getHeight();
    e.gc.drawString(progress, (point.x - stringWidth) / 2, (point.y - stringHeight) / 2, true);
    // Disposes the font created at the start of this paint.
    font.dispose();
  }

  private final ProgressBar bar;
  private final Display display;
}
