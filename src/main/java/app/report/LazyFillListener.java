/*
 * Sets text on a window of table items starting at the event index, copying each String[] from
 * owner.rows into the item at the same index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyFillListener implements Listener {
  private PointDataViewer owner;
  
  LazyFillListener( PointDataViewer owner ) {
    this.owner = owner;
  }
  
  public final void handleEvent( Event event ) {
    Widget widget = event.item;
    int topRow = Math.max(0, event.index);
    // Fills at most visibleRowCount rows, clipped to the item count: index 95 with 20 visible and
    // 100 items fills rows 95 to 99.
    int bottomRow = Math.min( topRow + owner.visibleRowCount, owner.table.getItemCount() );
    for( int index = topRow; index < bottomRow; index++ ) {
      TableItem item = owner.table.getItem( index );
      item.setText( (String[])owner.rows.get( index ) );
    }
  }
}
