package app.dialog;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableDataListener implements Listener {
  private AddressListDialog dialog;
  private final Vector<String[]> items;

  TableDataListener(AddressListDialog dialog, Vector<String[]> items) {
    this.dialog = dialog;
    this.items = items;
  }

  @Override
  public final void handleEvent(Event event) {
    int start = Math.max(0, event.index);
    // Fill at most one page of row items from index, bounded by the table's item count.
    int limit = Math.min(start + dialog.row, this.dialog.table.getItemCount());
    if (this.items.size() > 0)
      for (int i = start; i < limit; i++) {
        this.dialog.table.getItem(i).setText(this.items.get(i));
      }
  }
}
