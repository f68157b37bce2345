/*
 * Draws a centred red progress message over the report progress bar each time the bar is painted.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter26 implements PaintListener
{
    private ReportExporter controller; 
    private final ProgressBar progressBar ; 
    
    ProgressTextPainter26(ReportExporter controller,final ProgressBar progressBar )
    {
         this.controller=controller; 
         this.progressBar = progressBar ;
    }	
    public final void paintControl(PaintEvent event)
    {     	
        // The percentage is the selection divided by the bar's range, as a double: a range of 0 to
        // 100 with selection 37 prints 37.0.
        final String message = "產生報表中, 請稍待 "+ 100*((double) progressBar.getSelection()/(progressBar.getMaximum()-progressBar.getMinimum()))+"%";
        final Point size = progressBar.getSize(); 		     
        // A new font is made for each paint and disposed at the end, because SWT fonts hold native
        // resources.
        final Font newFont=new Font(controller.display,"Courier", 10 , SWT.BOLD ); 
        event.gc.setFont(newFont);       		     
        event.gc.setForeground(controller.display.getSystemColor(SWT.COLOR_RED)); 		
        final FontMetrics fontMetrics = event.gc.getFontMetrics (); 
        // Width is estimated as character count times average character width, so the centring is
        // approximate.
        final int textWidth = message.length()*fontMetrics.getAverageCharWidth ();
        final int textHeight =fontMetrics.getHeight ();
        event.gc.drawString(message, (size.x-textWidth)/2, (size.y-textHeight)/2, true);				
        newFont.dispose(); 	                      
    }	  
}
