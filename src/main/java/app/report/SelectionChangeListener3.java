/*
 * On selection changes other than checkbox toggles, records the selection index as owner.topRow,
 * copies the first selected item's cell values into filterColumns and reloads the summary.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionChangeListener3 implements Listener {
  private PointDataViewer owner;
  
  SelectionChangeListener3( PointDataViewer owner ) {
    this.owner = owner;
  }
  
  public final void handleEvent( Event event ) {
    if( event.detail == SWT.CHECK )
      return;
    
    TableItem[] items = owner.table.getSelection();
    if( items.length <= 0 ) 
      return;
      
    owner.topRow = owner.table.getSelectionIndex();
    
    for( int index = 0; index < owner.filterColumns.size(); index++ ) {
      String[] filterInfo = (String[])owner.filterColumns.get( index );
      // Each filter entry names a table column at [8]; that cell's text is stored at [9] before
      // loadSummaryRows runs.
      int itemIndex = Integer.valueOf( ( (String[])owner.filterColumns.get( index ) )[8] ).intValue();
      filterInfo[9] = items[0].getText( itemIndex );
      owner.filterColumns.set( index, filterInfo );
    }
    
    owner.summaryRows = owner.loadSummaryRows();
    owner.refreshSummary();
  }
}
