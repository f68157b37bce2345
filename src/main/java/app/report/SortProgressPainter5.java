/*
 * Paints the sort progress as red bold text centred on the bar: a direction label (forward for
 * SWT.UP, reverse otherwise), a running notice and the percentage.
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

final class SortProgressPainter5 implements PaintListener {
  private SortHeaderListener2 owner;
  private final ProgressBar bar;
  private final Display display;

  SortProgressPainter5(SortHeaderListener2 owner, ProgressBar bar,
      Display display) {
    this.owner = owner;

    this.bar = bar;

    this.display = display;
  }

  public final void paintControl(PaintEvent event) {
    // The direction comes from the window's dir, which SortTask3 sets before sorting. A selection
    // of 25 on a 0-100 bar gives "25.0%".
    String percent = owner.owner.dir == SWT.UP ? "順向" : "逆向";

    percent += "排序執行中 "
        + (((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum())) * 100)
        + "%";

    Point point = bar.getSize();

    Font font = new Font(display, "Courier", 10, SWT.BOLD);

    event.gc.setFont(font);
    event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

    FontMetrics fontMetrics = event.gc.getFontMetrics();

    int averageCharWidth = fontMetrics.getAverageCharWidth();

    // Centring uses the average character width times the string length, the same way as in
    // ProgressPainter2.
    int width = averageCharWidth * percent.length();

    int height = fontMetrics.getHeight();

    event.gc.drawString(percent, (point.x - width) / 2, (point.y - height) / 2,
        true);

    font.dispose();
  }
}
