/*
 * Draws red bold status text with the completion percentage centered over the progress bar on each
 * paint. A Courier font is created and disposed on every call.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter50 implements PaintListener {
  
  private ProgressDialog6 dialog;
  private final ProgressBar bar;
  
  ProgressTextPainter50(ProgressDialog6 owner,ProgressBar bar) {
    dialog = owner;
    this.bar = bar;
  }
  
  public final void paintControl(PaintEvent event) {    
    // The ratio is computed in double, so with range 0 to 100 and selection 50 the text shows 50.0
    // followed by a percent sign.
    final String text = "產生報表中, 請稍待 "+
      ((double)bar.getSelection()/
       (bar.getMaximum()-bar.getMinimum()))*100.0+"%";                
    Point pt = bar.getSize();
    Font font = new Font(dialog.display,"Courier",10,SWT.BOLD);
    event.gc.setFont(font);
    event.gc.setForeground(dialog.display.getSystemColor(
      SWT.COLOR_RED));
    FontMetrics metrics = event.gc.getFontMetrics();
    // Width is estimated as the average character width times the length, so the centering is
    // approximate when characters vary in width.
    int width = metrics.getAverageCharWidth()*text.length();
    int height = metrics.getHeight();
    event.gc.drawString(text,(pt.x-width)/2,
      (pt.y-height)/2,true);
    font.dispose();
  }
  
}
