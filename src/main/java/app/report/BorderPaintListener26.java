package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener26 implements PaintListener {
  
  private final Shell shell;  
  private final Display display;

  BorderPaintListener26( Shell shell , Display display ) {
    
    this.shell = shell;    
    
    this.display = display;
    
  }
  
  /**
   * Draws a 5-pixel blue frame around the shell's client area; a new Color is created on every
   * paint and disposed after drawing.
   */
  public final void paintControl( PaintEvent e ) {
	    
    Rectangle clientRect = shell.getClientArea();
    
    e.gc.setLineWidth(5);
    
    Color color = new Color( display , new RGB(0,0,255) ) ;
    e.gc.setForeground( color ) ;
    
    e.gc.drawRectangle(0, 0, clientRect.width , clientRect.height );
    color.dispose();
    
  }

}
