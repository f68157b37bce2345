/*
 * Draws a red, bold percentage label roughly centred on a progress bar every time the bar paints.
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

final class ProgressPainter4 implements PaintListener
  {
    ProgressPainter4(RecordWindow parent, final ProgressBar progressBar, final Display display)
    {
      this.progressBar = progressBar;
      this.display = display;
    }

    public final void paintControl(PaintEvent e)
    {
      // The ratio of the selection to the range width, times 100, is computed as a double, so 50
      // on a 0 to 100 bar shows "50.0%".
      String s = (double)progressBar.getSelection()/(progressBar.getMaximum()-progressBar.getMinimum())*100+"%";
      Point size = progressBar.getSize();
      Font font = new Font(display, "Courier", 10, SWT.BOLD);      
      e.gc.setFont(font);
      e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
      FontMetrics fontMetrics = e.gc.getFontMetrics(); 
      // Width is estimated as average character width times length, so the centring is only
      // approximate with proportional glyphs.
      int stringWidth = fontMetrics.getAverageCharWidth() * s.length();
      int stringHeight = fontMetrics.getHeight();
      e.gc.drawString(s, (size.x - stringWidth) / 2, (size.y - stringHeight) / 2, true); 
      // The font is created for each paint and disposed here to release its native resource.
      font.dispose(); 
    }
    
    private final ProgressBar progressBar;
    private final Display display;
  }
