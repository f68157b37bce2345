/*
 * Draws the progress bar's completion as red bold text centred over the bar on each paint. The
 * percentage is the selection over the bar's range times 100, turned to text as a double, so
 * selection 50 on a 0–100 bar prints "50.0%"; an empty range gives "NaN%" or "Infinity%".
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

// BarPaintListener
final class BarPaintListener3 implements PaintListener {
  private final ProgressBar progressBar;
  private final Display display;

  BarPaintListener3(MonthlyReportWindow form, ProgressBar progressBar, Display display) {
    this.progressBar = progressBar;
    this.display = display;
  }

  public final void paintControl(PaintEvent event) {
    // Get the text
    String text = ((double) progressBar.getSelection()
      / (double) (progressBar.getMaximum() - progressBar.getMinimum()) * 100) + "%";

    // Center the text
    Point size = progressBar.getSize();

    // The font is created on each paint and disposed after drawString, so none outlives the event.
    Font font = new Font(display, "Courier", 10, SWT.BOLD);
    event.gc.setFont(font);

    event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
    FontMetrics metrics = event.gc.getFontMetrics();
    int width = metrics.getAverageCharWidth() * text.length();
    int height = metrics.getHeight();
    event.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
    font.dispose();
  }
};
