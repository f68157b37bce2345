/*
 * Centres a bold red percentage label, such as "50.0%", on the progress bar each time the bar
 * repaints. The font is created for each paint and disposed at the end.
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

final class ProgressTextPaintListener3 implements PaintListener {
   private final ProgressBar progressBar;
   private final Display     display;
   
   ProgressTextPaintListener3(ReportWindow2 reportWindow2,
         ProgressBar progressBar, Display display) {
      this.progressBar = progressBar;
      this.display = display;
   }
   
   public final void paintControl(PaintEvent event) {
      // The percentage is selection divided by the bar's span, times 100. With minimum 0, maximum
      // 100 and selection 25 it gives 25.0, shown as "25.0%".
      double completionPercent = ((double) this.progressBar.getSelection())
            / (this.progressBar.getMaximum() - this.progressBar
                  .getMinimum()) * 100.0;
      String text = completionPercent + "%";
      Point progressBarSize = this.progressBar.getSize();
      // A new Font holds an operating-system resource, so it is disposed at the end of this same
      // call.
      Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
      event.gc.setFont(font);
      event.gc.setForeground(this.display
            .getSystemColor(SWT.COLOR_RED));
      FontMetrics fontMetrics = event.gc.getFontMetrics();
      // The width is estimated as the average character width times the number of characters
      // rather than measured exactly, so centring is approximate.
      int stringWidth = fontMetrics.getAverageCharWidth() * text.length();
      int stringHeight = fontMetrics.getHeight();
      // The last argument draws the text with a transparent background over the bar.
      event.gc.drawString(text, (progressBarSize.x - stringWidth) / 2,
            (progressBarSize.y - stringHeight) / 2, true);
      font.dispose();
   }
}
