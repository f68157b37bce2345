/*
 * Paint listener that writes the progress bar's completion as red, bold, roughly centered
 * percentage text over the bar.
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

final class PercentTextPainter implements PaintListener {
   private final ProgressBar bar;
   private final Display display;

   PercentTextPainter(TableEditorThread owner, ProgressBar bar, Display display) {
      this.bar= bar;
      this.display= display;
   }

   public void paintControl(PaintEvent event) {
      // The percentage is the selection divided by the bar's range, times 100. Selection 50 on a
      // 0..100 bar gives the text 50.0%, because the double keeps its decimal.
      String text = ((double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum())) * 100 + "%";
      Point size = bar.getSize();
      // A new font is built on every paint and disposed at the end of the call, so no font handle
      // outlives one repaint.
      Font systemFont = new Font(display, "Courier", 10, SWT.BOLD);

      event.gc.setFont(systemFont);
      event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
      FontMetrics fmetrics= event.gc.getFontMetrics();
      // The text width is estimated as the average character width times the text length, so the
      // centering is only approximate.
      int fWidth = fmetrics.getAverageCharWidth()*text.length();
      int fHeight = fmetrics.getHeight();
      event.gc.drawString(text, (size.x - fWidth) / 2, (size.y - fHeight) / 2, true);
      systemFont.dispose();
   }
}
