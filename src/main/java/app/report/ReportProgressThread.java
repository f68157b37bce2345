/*
 * Background thread that only hands a ReportProgressTask to the display with syncExec; it blocks
 * until the report task finishes on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportProgressThread extends Thread
{

    /**
     * Package-private, so the task can reach owner.shell to close it.
     */
    ReportExporter owner ;     
    private final ProgressBar progressBar ;
    private final String message ; 
    private final String [] items ; 

    ReportProgressThread ( ReportExporter owner , final ProgressBar  progressBar , final String message , final String []  items  )
    {
        this.owner=owner ; 
        this.progressBar=progressBar ; 
        this.message=message ; 
        this.items=items ; 
    }

    @Override
    public final void run ( )
    {
        owner.display.syncExec(new ReportProgressTask ( this , progressBar , message , items )) ;     	       	
    }

}
