/*
 * Paint listener that centers red, bold text on the sort progress bar, naming the sort direction
 * and the percent done. The direction is read from the holder reached through owner.owner.
 * ColumnSortTask sets that direction before it starts sorting.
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

final class SortProgressTextPainter implements PaintListener {
   private SortProgressListener3 owner;
   private final ProgressBar bar;
   private final Display display;

   SortProgressTextPainter(SortProgressListener3 owner, ProgressBar bar, Display display) {
      this.owner= owner;
      this.bar= bar;
      this.display= display;
   }

   public void paintControl(PaintEvent event) {
      // SWT.UP selects the forward label; any other value, DOWN included, selects the reverse
      // label.
      String orderTitle= (owner.owner.dir == SWT.UP ? "順向":"逆向");
      // The percentage is selection over the bar's range, times 100. Selection 25 on a 0..100 bar
      // yields 25.0 after the direction label.
      String text = orderTitle+ "排序執行中 " + ((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum())) * 100 + "%";
      Point size = bar.getSize();
      // The font is created and disposed inside each paint call, and the centering uses the
      // average character width times the length.
      Font systemFont = new Font(display, "Courier", 10, SWT.BOLD);

      event.gc.setFont(systemFont);
      event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
      FontMetrics fmetrics= event.gc.getFontMetrics();
      int fWidth = fmetrics.getAverageCharWidth()*text.length();
      int fHeight = fmetrics.getHeight();
      event.gc.drawString(text, (size.x - fWidth) / 2, (size.y - fHeight) / 2, true);
      systemFont.dispose();
   }
}
