/*
 * Sorts the rows held by owner.owner.owner by one column under a progress bar, updates that
 * table's sort column and direction, then disposes the bar and closes its shell.
 */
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
    // A disposed bar means the shell is closed without sorting.
    if( progressBar.isDisposed() ) {
      shell.close();
      return;
    }
      
    progressBar.setSelection( 0 );
    
    TableColumn currentSortColumn = owner.owner.owner.table.getSortColumn();
    TableColumn clickedColumn = (TableColumn)event.widget;
    
    owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
    // Clicking the current sort column flips the direction; a different column becomes the sort
    // column and starts ascending with SWT.UP.
    if( currentSortColumn == clickedColumn ) {
      owner.owner.owner.dir = owner.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
    } else {
      owner.owner.owner.table.setSortColumn( clickedColumn );
      owner.owner.owner.dir = SWT.UP;
    }
    // The sorted result replaces rows, and the table's sort indicator is set only after sorting
    // finishes.
    owner.owner.owner.rows = DbUtil.sortRows( owner.owner.owner.rows, columnIndex, owner.owner.owner.dir, progressBar );
    
    owner.owner.owner.table.setSortDirection( owner.owner.owner.dir );
    
    progressBar.setSelection( 100 );

    progressBar.dispose();
    shell.close();
  }
}
