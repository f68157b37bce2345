/*
 * Overlays the progress bar with a bold red status line showing how full the bar is, centred using
 * an estimated text width.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter55 implements PaintListener
{
  private final ReportProgressDialog7 dialog;
  private final ProgressBar progressBar;
  
  ProgressTextPainter55(ReportProgressDialog7 dialog7, ProgressBar bar)
  {
    dialog = dialog7;
    progressBar = bar;
  }
  
  public final void paintControl(final PaintEvent evt)
  {
    // The fraction is the selection divided by the bar's range. With range 0..100 and selection 50
    // this gives 0.5, shown as "50.0%".
    double p = (double)(progressBar.getSelection())/(double)(progressBar.getMaximum()-progressBar.getMinimum());
    String text = "產生報表中, 請稍待 "+p*100+"%"; 
    Point pt = progressBar.getSize();
    // A new font is created on each paint and disposed at the end, so no font handle outlives the
    // paint call.
    Font font = new Font(dialog.display,"Courier",10,SWT.BOLD);
    evt.gc.setFont(font);
    evt.gc.setForeground(dialog.display.getSystemColor(SWT.COLOR_RED));
    FontMetrics fontMetrics = evt.gc.getFontMetrics();
    // Width is average character width times length, so centring is only approximate for wide
    // characters.
    int w = fontMetrics.getAverageCharWidth()*text.length();
    int h = fontMetrics.getHeight();
    evt.gc.drawString(text,(pt.x-w)/2,(pt.y-h)/2,true);
    font.dispose();
  }
}
