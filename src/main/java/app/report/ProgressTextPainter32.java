/*
 * Draws the sort status over the progress bar in red bold Courier on each repaint. The text is a
 * direction word followed by a fixed sorting phrase and the percentage done. The direction comes
 * from the report window that SortTask9 updates through the handler's window field.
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

final class ProgressTextPainter32 implements PaintListener {
   private SortHandler2 owner;
   private final ProgressBar progressBar;
   private final Display display;

   ProgressTextPainter32(SortHandler2 handler, ProgressBar progressBar, Display display) {
      this.owner = handler;
      this.progressBar = progressBar;
      this.display = display;
   }

   public final void paintControl(PaintEvent event) {
      // A direction of 128, which is SWT.UP, picks the first word, and any other value picks the
      // second. SortTask9 sets dir to 128 or 1024 before it sorts.
      String dirText = this.owner.window.dir == 128 ? "順向" : "逆向";
      String progressText = dirText + "排序執行中 "
         + (double)this.progressBar.getSelection() / (double)(this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0 + "%";
      Point size = this.progressBar.getSize();
      Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
      event.gc.setFont(font);
      event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
      FontMetrics metrics = event.gc.getFontMetrics();
      // The width is an estimate based on the average character width, so the centring is
      // approximate.
      int width = metrics.getAverageCharWidth() * progressText.length();
      int height = metrics.getHeight();
      event.gc.drawString(progressText, (size.x - width) / 2, (size.y - height) / 2, true);
      // The font is made on every paint and disposed here to free its native resource.
      font.dispose();
   }
}
