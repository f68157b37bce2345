/*
 * Draws a red status line with the completion percentage over the progress bar each time the bar
 * paints. The percentage is the selection divided by the bar's range, times 100, in double math,
 * so selection 40 on a 0–100 bar prints 40.0%.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter15
  implements PaintListener
{
  private ReportProgressDialog owner;
  
  private final ProgressBar progressBar;
  
  ProgressTextPainter15(ReportProgressDialog dialog, ProgressBar progressBar)
  {
    this.owner = dialog;
    this.progressBar = progressBar;
  }
  
  public final void paintControl(PaintEvent event)
  {
    String text = "產生報表中, 請稍待 " + ((double)this.progressBar.getSelection() / (this.progressBar.getMaximum() - this.progressBar.getMinimum()) * 100.0D) + "%";
    
    Point size = this.progressBar.getSize();
    Font font = new Font(this.owner.display, "Courier", 10, SWT.BOLD);
    event.gc.setFont(font);
    event.gc.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
    
    FontMetrics fontMetrics = event.gc.getFontMetrics();
    // The width is estimated as average character width times character count rather than
    // measured, so the centering is only approximate.
    int textWidth = fontMetrics.getAverageCharWidth() * text.length();
    int textHeight = fontMetrics.getHeight();
    
    event.gc.drawString(text, (size.x - textWidth) / 2, (size.y - textHeight) / 2, true);
    font.dispose();
  }
}
