/*
 * Paints a 5-pixel blue border along the client area of the sort progress shell each time the
 * shell is painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ShellBorderPainter9 implements PaintListener
{
    private final Shell shell ; 
    private final Display display ; 

    ShellBorderPainter9(SortProgressHandler2 controller, final Shell shell, final Display display)
    {
        this.shell = shell ;
        this.display=display;
    }

    public final void paintControl(PaintEvent event)
    {
        final  Rectangle rectangle = shell.getClientArea();
        event.gc.setLineWidth(5);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));	            
        // The rectangle spans the full client size from 0,0, so with the 5-pixel pen part of the
        // line lies outside the area and is clipped.
        event.gc.drawRectangle(0 , 0 , rectangle.width , rectangle.height);		        	   	
    }	  	    	    
}
