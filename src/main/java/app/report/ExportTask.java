/*
 * Runnable that does the whole export on the SWT UI thread. It resets the bar, builds the rows
 * from the database, writes the workbook and stores the outcome in XlsExporter2.success. It then
 * disposes the bar and closes the progress shell, which ends the event loop waiting in
 * runExportWithProgress.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class ExportTask implements Runnable {
  
  private final ProgressBar bar;
  private final Shell shell;
  private final Connection conn;
  private final String tableName;
  private final Vector rows;
  private final Table table;
  private final String filePath;

  ExportTask( ExportThread2 thread , ProgressBar bar , Shell shell , Connection conn , String tableName , Vector rows , Table table , String filePath ) {
    
    this.bar = bar; 
    this.shell = shell;    
    this.conn = conn;
    this.tableName = tableName;
    this.rows = rows;
    this.table = table ;
    this.filePath = filePath ;
    
  }

  @Override
  public final void run() {
	    
    // If the bar is already gone, closing the shell still releases the waiting event loop.
    if ( bar.isDisposed() ) {
	      
	  shell.close();
	  return ;
	
    }

    bar.setSelection( 0 );
	    
    Vector data = XlsExporter2.buildRows( conn , tableName , rows , table , bar );
	    
    XlsExporter2.success = XlsExporter2.writeWorkbook(filePath, data , bar);

    bar.setSelection(100);
	    
    bar.dispose();
	
    shell.close();

	    
  }
  
}
