/*
 * Sorts the QuickSelect table by the clicked column using a Collator for the default locale.
 * Clicking the same column again reverses the direction, and a new column always starts ascending.
 * Rows are reordered by insertion: each out-of-place row is copied, disposed and recreated at its
 * new index.
 */
package app.report;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

final class TableColumnSortListener implements Listener {
   private QuickSelect owner;
   private final int columnIndex;

   TableColumnSortListener(QuickSelect owner, int columnIndex) {
      this.owner = owner;
      this.columnIndex = columnIndex;
   }

   public final void handleEvent(Event event) {
      TableItem[] items = this.owner.table.getItems();
      Collator collator = Collator.getInstance(Locale.getDefault());
      TableColumn sortColumn = this.owner.table.getSortColumn();
      TableColumn column = (TableColumn)event.widget;
      int sortDirection = this.owner.table.getSortDirection();
      // 128 = ascending, 1024 = descending
      int direction;
      // The current order is read from the table's own sort column and direction, so it carries
      // over between clicks; switching columns ignores the previous direction.
      if(sortColumn == column) {
         direction = sortDirection == 128?1024:128;
      } else {
         this.owner.table.setSortColumn(column);
         direction = 128;
      }

      int sortIndex = this.columnIndex;

      // insertion sort by recreating each moved row at its new position
      for(int i = 1; i < items.length; ++i) {
         String text = items[i].getText(sortIndex);

         // Rows 0 to i-1 are already in order, so row i goes before the first row it should
         // precede, and equal texts never move. Example, ascending on [b, c, a]: c stays after b,
         // then a moves to index 0, giving [a, b, c].
         for(int j = 0; j < i; ++j) {
            String otherText = items[j].getText(sortIndex);
            String[] values;
            if(direction == 128) {
               if(collator.compare(text, otherText) < 0) {
                  values = new String[this.owner.table.getColumnCount()];

                  for(int k = 0; k < this.owner.table.getColumnCount(); ++k) {
                     values[k] = items[i].getText(k);
                  }

                  // The old item is disposed before the copy is inserted at j, and the items array
                  // is then reread because it still holds the disposed item at old positions.
                  items[i].dispose();
                  TableItem item = new TableItem(this.owner.table, SWT.NONE, j);
                  item.setText(values);
                  items = this.owner.table.getItems();
                  break;
               }
            } else if(collator.compare(text, otherText) > 0) {
               values = new String[this.owner.table.getColumnCount()];

               for(int k = 0; k < this.owner.table.getColumnCount(); ++k) {
                  values[k] = items[i].getText(k);
               }

               items[i].dispose();
               TableItem item = new TableItem(this.owner.table, SWT.NONE, j);
               item.setText(values);
               items = this.owner.table.getItems();
               break;
            }
         }
      }

      // The direction is set after reordering so the column's sort indicator matches the new row
      // order.
      this.owner.table.setSortDirection(direction);
   }
}
