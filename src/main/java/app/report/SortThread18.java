/*
 * Worker thread whose run only hands a SortTask4 to the display with syncExec and blocks until it
 * finishes, so the sort itself runs on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread18 extends Thread
{
	/**
	 * Package-private, so SortTask4 can reach handler.window.
	 */
	SortProgressHandler2 handler ;

	private final Display display ; 
	private final ProgressBar progressBar ;
	private final Shell shell ; 
	private final Event event ; 
	private final int columnIndex ; 

	SortThread18( SortProgressHandler2 handler,
                                    		final Display display,
                                    		final ProgressBar progressBar ,
                                    		final Shell shell , 
                                    		final Event event , 
                                    		final int columnIndex 
                                     	)
	{ 
	  this.handler = handler ; 	
		this.display=display ; 
		this.progressBar=progressBar ; 
		this.shell=shell ; 
		this.event = event ; 
		this.columnIndex = columnIndex ; 		
	}
	@Override
	public final void run ( )
	{
		// The shell, bar, triggering event and column index are passed unchanged to the task.
		display.syncExec  ( new SortTask4 ( this, progressBar  , shell , event , columnIndex  ) ) ;     	       	
	}
}
