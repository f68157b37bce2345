/*
 * Draws the progress bar's completion percentage centred over the bar in red bold Courier each
 * time the bar repaints. The window argument is accepted but not stored.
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

final class ProgressLabelPainter6 implements PaintListener {
   private final ProgressBar progressBar;
   private final Display display;

   ProgressLabelPainter6(ReportView window, ProgressBar progressBar, Display display) {
      this.progressBar = progressBar;
      this.display = display;
   }

   public final void paintControl(PaintEvent event) {
      // The percentage is the selection divided by the span of the range, times 100, as a double.
      // For example, 50 in 0..100 gives "50.0%". A span of zero yields Infinity or NaN instead of
      // throwing.
      String text = (double)this.progressBar.getSelection()
            / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum())
            * 100.0
         + "%";
      Point size = this.progressBar.getSize();
      Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
      event.gc.setFont(font);
      event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
      FontMetrics metrics = event.gc.getFontMetrics();
      // The text width is estimated as the average character width times the character count, so
      // the centring only approximates the real glyph widths.
      int width = metrics.getAverageCharWidth() * text.length();
      int height = metrics.getHeight();
      event.gc.drawString(text, (size.x - width) / 2, (size.y - height) / 2, true);
      // The font is created on every paint and released here after drawing, because SWT fonts hold
      // native resources.
      font.dispose();
   }
}
