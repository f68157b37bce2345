/*
 * Runs report generation on the UI thread while driving a progress bar, then closes the owner's
 * progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportProgressTask implements Runnable
{

    private ReportProgressThread thread ;        	
    private final ProgressBar progressBar ; 
    private final String message ; 
    private final String [] attrs ; 


    ReportProgressTask  ( ReportProgressThread thread , final ProgressBar  progressBar , final String message , final String []  attrs   )
    {
        this.thread=thread ; 
        this.progressBar = progressBar ; 
        this.message = message ; 
        this.attrs = attrs ; 
    }

    @Override
    public final void run ()
    {
        // If the bar is already disposed, the shell is still closed before returning.
        if  ( progressBar.isDisposed()) { thread.owner.shell.close() ; return ; }

        // Selection 1 shows that work has started; buildReport moves the bar, and 100 is set after
        // it returns.
        progressBar.setSelection(1);

        ReportExporter.buildReport(message , attrs , progressBar);					
            			
        progressBar.setSelection(100);
        progressBar.dispose();
        thread.owner.shell.close() ; 
    }
}
