/*
 * Paints the progress bar's percentage as bold red text centred over the bar.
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

final class ProgressTextPaintListener4 implements PaintListener {
   private final ProgressBar bar;
   private final Display display;

   ProgressTextPaintListener4(OilChangeWindow owner, ProgressBar bar, Display display) {
      this.bar = bar;
      this.display = display;
   }

   public final void paintControl(PaintEvent event) {
      // The selection is divided by the range in double arithmetic, so a selection of 50 on a 0 to
      // 100 bar gives the text "50.0%".
      String percentText = (double)this.bar.getSelection() / (double)(this.bar.getMaximum() - this.bar.getMinimum()) * 100.0D + "%";
      Point size = this.bar.getSize();
      Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
      event.gc.setFont(font);
      event.gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
      FontMetrics fontMetrics = event.gc.getFontMetrics();
      // The text width is estimated as the average character width times the character count
      // rather than measured, so the centring is approximate.
      int textWidth = fontMetrics.getAverageCharWidth() * percentText.length();
      int textHeight = fontMetrics.getHeight();
      event.gc.drawString(percentText, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
      // The font is created on each paint and disposed here once drawing is done.
      font.dispose();
   }
}
