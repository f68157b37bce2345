/*
 * Background thread that hands an ExportTask to display.syncExec, so the export itself runs on the
 * UI thread while this thread blocks until it returns. runExportWithProgress starts it once the
 * progress shell is built.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class ExportThread2 extends Thread {
  
  private final Display display;
  private final ProgressBar bar;
  private final Shell shell;
  private final Connection conn;
  private final String tableName;
  private final Vector rows;
  private final Table table;
  private final String filePath;
    
  ExportThread2( Display display , ProgressBar bar , Shell shell , Connection conn , String tableName , Vector rows , Table table , String filePath ) {
    
    this.display = display;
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
    
    // syncExec is used because SWT widgets such as the bar and shell may only be touched on the UI
    // thread.
    display.syncExec(new ExportTask( this , bar , shell , conn , tableName , rows , table , filePath ));
    
  }
  
}
