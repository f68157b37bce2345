package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask7 implements Runnable {
  private SortProgressThread owner;
  private final ProgressBar progressBar;
  private final Shell shell;
  private final Event event;
  private final int columnIndex;
  
  SortColumnTask7( SortProgressThread owner, ProgressBar progressBar, Shell shell, Event event, int columnIndex ) {
    this.owner = owner;
    this.progressBar = progressBar;
    this.shell = shell;
    this.event = event;
    this.columnIndex = columnIndex;
  }
  
  public final void run() {
    if( progressBar.isDisposed() ) {
      shell.close();
      return;
    }
      
    progressBar.setSelection( 0 );
    
    TableColumn currentSortColumn = owner.owner.window.table.getSortColumn();
    TableColumn clickedColumn = (TableColumn)event.widget;
    
    owner.owner.window.dir = owner.owner.window.table.getSortDirection();
    if( currentSortColumn == clickedColumn ) {
      owner.owner.window.dir = owner.owner.window.dir == SWT.UP ? SWT.DOWN : SWT.UP;
    } else {
      owner.owner.window.table.setSortColumn( clickedColumn );
      owner.owner.window.dir = SWT.UP;
    }
    owner.owner.window.rows = DbUtil.sortRows( owner.owner.window.rows, columnIndex, owner.owner.window.dir, progressBar );
    
    owner.owner.window.table.setSortDirection( owner.owner.window.dir );
    
    progressBar.setSelection( 100 );

    progressBar.dispose();
    shell.close();
  }
}
