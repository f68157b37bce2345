/*
 * Paints the progress bar's completion as red bold text centred on the bar during each repaint.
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

/**
 * 進度條百分比文字繪製器
 * 繪製進度條上的百分比文字
 */
final class ProgressPercentPainter10 implements PaintListener {
  private final ProgressBar progressBar;
  private final Display display;

  ProgressPercentPainter10(OrderPanel form, ProgressBar targetBar, Display display2) {
    this.progressBar = targetBar;
    this.display = display2;
  }

  public final void paintControl(PaintEvent paintEvent) {
    // Computed as a double: selection divided by (maximum minus minimum), times 100. For example,
    // 50 on a 0..100 bar gives "50.0%". The minimum is not subtracted from the selection.
    String percentText = (double) progressBar.getSelection()
        / (progressBar.getMaximum() - progressBar.getMinimum()) * 100.0 + "%";
    Point barSize = progressBar.getSize();
    Font font = new Font(display, "Courier", 10, SWT.BOLD);
    paintEvent.gc.setFont(font);
    paintEvent.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
    FontMetrics fontMetrics = paintEvent.gc.getFontMetrics();
    // Width is estimated as average character width times text length rather than measured, so the
    // centring is approximate.
    int textWidth = fontMetrics.getAverageCharWidth() * percentText.length();
    int textHeight = fontMetrics.getHeight();
    paintEvent.gc.drawString(percentText, (barSize.x - textWidth) / 2,
        (barSize.y - textHeight) / 2, true);
    // The font is created on every paint and disposed here, so each repaint releases its own
    // native font.
    font.dispose();
  }
}
