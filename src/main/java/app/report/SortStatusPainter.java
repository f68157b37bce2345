/*
 * Draws the sort direction and percentage in red over the sort progress bar each time it is
 * painted.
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

final class SortStatusPainter implements PaintListener
{
    private SortProgressHandler2 handler; 
    private final ProgressBar progressBar ; 
    private final Display display ; 

    SortStatusPainter(SortProgressHandler2 handler,final ProgressBar progressBar , final Display display )
    {
        this.handler=handler; 
        this.progressBar = progressBar ;
        this.display = display ; 	
    }	
    public final void paintControl(PaintEvent event)
    {     	
        // Reads window.dir, which SortTask4 sets before sorting, so the text shows the direction
        // being applied; SWT.UP gives the first label and any other value the second.
        final String dirString = handler.window.dir== SWT.UP ? "順向" : "逆向" ;
        // The percentage is the selection over the bar's range as a double; for example, 50 on a 0
        // to 100 bar prints 50.0.
        final String message = dirString+"排序執行中 "+ 100*((double) progressBar.getSelection()/(progressBar.getMaximum()-progressBar.getMinimum()))+"%";
        final Point size = progressBar.getSize(); 		     
        // The font is created per paint and disposed at the end, because SWT fonts hold native
        // resources.
        final Font newFont=new Font(display,"Courier", 10 , SWT.BOLD ); 
        event.gc.setFont(newFont);       		     
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED)); 		
        final FontMetrics fontMetrics = event.gc.getFontMetrics (); 
        final int textWidth = message.length()*fontMetrics.getAverageCharWidth ();
        final int textHeight =fontMetrics.getHeight ();
        event.gc.drawString(message, (size.x-textWidth)/2, (size.y-textHeight)/2, true);				
        newFont.dispose(); 	                      
    }	  
}
