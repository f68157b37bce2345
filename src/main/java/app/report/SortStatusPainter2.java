/*
 * Draws the sort status over the progress bar on every paint: a direction label taken from the
 * report's dir, then the bar's percentage, in bold red Courier roughly centred.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class SortStatusPainter2 implements PaintListener {

  private SortListener2 owner;

  private final ProgressBar bar;

  private final Display display;

  SortStatusPainter2(SortListener2 sortListener, ProgressBar bar,
                     Display display) {
    owner = sortListener;
    this.bar = bar;
    this.display = display;
  }

  @Override
  public final void paintControl(PaintEvent e) {
    // The percentage is the selection divided by the bar's range, times 100, as a double; a
    // selection of 40 on 0..100 prints "40.0%".
    String status = (owner.owner.dir == 128 ? "順向" : "逆向") + "排序執行中 "+ ((double)bar.getSelection()/(bar.getMaximum()-bar.getMinimum())) * 100 + "%";
    Point point = bar.getSize();
    org.eclipse.swt.graphics.Font font = new org.eclipse.swt.graphics.Font(
            display, "Courier", 10, 1);
    e.gc.setFont(font);
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
    FontMetrics fontMetrics;
    // Centring uses the average character width times the length, an estimate for this text.
    int x = ((fontMetrics = e.gc.getFontMetrics())
            .getAverageCharWidth() * status.length());
    int y = fontMetrics.getHeight();
    e.gc.drawString(status, (point.x - x) / 2, (point.y - y) / 2, true);
    font.dispose();
  }

}
