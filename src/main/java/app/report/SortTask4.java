/*
 * Performs the column sort on the UI thread. It works out the new direction, then sorts
 * window.rows with DbUtil.sortRows while that call updates the progress bar. Afterwards it sets
 * the table's sort indicator, disposes the bar and closes the progress shell, which ends
 * SortProgressHandler2's event loop.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask4 implements Runnable
{

   private SortThread18 thread ;        	

   private final ProgressBar progressBar ; 
   private final  Shell shell ; 
   private final  Event event ; 
   private final  int columnIndex ; 


	SortTask4  ( SortThread18 thread , 
	                   final ProgressBar  progressBar , 
                           final Shell shell , 
                           final  Event event , 
                           final  int columnIndex 
                         )
	{
		  this.thread=thread ; 
		  this.progressBar = progressBar ; 
		  this.shell = shell ; 
		  this.event  = event  ; 
		  this.columnIndex  = columnIndex ; 
	}
   
        @Override
        public final void run ()
        {
        	   // If the bar is already gone, the shell is closed anyway, so the waiting loop still
        	   // ends.
        	   if  ( progressBar.isDisposed() )
        	    
        	   { 
        	   	  shell.close() ; return ; 
        	   }
			        
        	   progressBar.setSelection(0);
			
        	   TableColumn sortColumn=thread.handler.window.table.getSortColumn() ; 
        	   // event.widget is cast to TableColumn, so this task only works for events raised by
        	   // table columns.
        	   TableColumn currentColumn=(TableColumn)event.widget ;
        	   thread.handler.window.dir=thread.handler.window.table.getSortDirection(); 
        	   // Clicking the current sort column flips the direction, UP to DOWN and anything
        	   // else to UP; clicking another column makes it the sort column and starts at UP.
        	   if  ( sortColumn == currentColumn )
        	   { 
        	      thread.handler.window.dir=thread.handler.window.dir==SWT.UP ? SWT.DOWN : SWT.UP  ; 
        	    }
        	   else
        	   { 
        	      thread.handler.window.table.setSortColumn(currentColumn); 
			        thread.handler.window.dir=SWT.UP ; 
        	    }				
		  // columnIndex picks the field of each row to sort on; the result replaces window.rows,
		  // which the handler redraws after the shell closes.
		  thread.handler.window.rows = DbUtil.sortRows ( thread.handler.window.rows , columnIndex , thread.handler.window.dir , progressBar )   	;				
		  thread.handler.window.table.setSortDirection( thread.handler.window.dir );
        	   progressBar.setSelection(100);
        	   progressBar.dispose();
        	   shell.close() ; 
        }
}
