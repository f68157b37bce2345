/*
 * Each time the bar paints, draws its current percentage centred on top of it in bold red Courier.
 * The font is created and disposed within each call.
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

final class ProgressPaintListener2 implements PaintListener {

  private final ProgressBar progressBar;
  private final Display display;

  ProgressPaintListener2(ProgressBar progress, Display disp) {
    progressBar = progress;
    display = disp;
  }

  public final void paintControl(PaintEvent evt) {
    // Selection divided by the range, times 100. For example, 50 on a 0..100 bar gives "50.0%",
    // because the double is concatenated as it is.
    String progValue = (double) progressBar.getSelection()
        / (double) (progressBar.getMaximum() - progressBar.getMinimum()) * 100
        + "%";

    Point point = progressBar.getSize();

    Font font = new Font(display, "Courier", 10, SWT.BOLD);
    evt.gc.setFont(font);
    evt.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

    FontMetrics fontMetrics = evt.gc.getFontMetrics();
    // Centring uses the average character width. For example, a 200-pixel bar, 8-pixel characters
    // and 5 characters give x = 80.
    int x =
      (point.x - fontMetrics.getAverageCharWidth() * progValue.length()) / 2;
    int y = (point.y - fontMetrics.getHeight()) / 2;
    evt.gc.drawString(progValue, x, y, true);

    font.dispose();
  }
}
