/*
 * Paint listener that draws a bold red label centred over the progress bar: a fixed prefix, the
 * given text (the target file path) and the current percentage.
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

final class ProgressTextPainter56 implements PaintListener {
  
  private final String text;  
  private final ProgressBar bar;
  private final Display display;
  
  ProgressTextPainter56( String text , ProgressBar bar , Display display ) {
    
    this.text = text; 
    
    this.bar = bar ;  
    
    this.display = display;
    
  }
  
  public final void paintControl( PaintEvent e ) {
	    
    // The percentage is selection over range; with range 0..100 and selection 40 this gives 40.0,
    // so the label ends in 40.0%.
    String progress = "轉檔中" + text + "  " + ( (double) bar.getSelection() / (bar.getMaximum()-bar.getMinimum()) * 100.0 ) + "%" ;
    
    Point progressSize = bar.getSize();
    
    // A new font is created on each paint and disposed after drawing.
    Font font = new Font(display, "Courier" , 10, SWT.BOLD);

    e.gc.setFont(font);
    
    e.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

    FontMetrics fo = e.gc.getFontMetrics();

    // Width is estimated as average character width times character count, so the centring is
    // approximate.
    int width = fo.getAverageCharWidth()* progress.length();
    
    int height = fo.getHeight();
    
    int x = (progressSize.x-width)/2;
    
    int y = (progressSize.y-height)/2;
    
    e.gc.drawString( progress , x , y , true);
    
    font.dispose();

  }

}
