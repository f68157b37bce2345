/*
 * Moves forward by row - 1 so the old bottom row becomes the new top row. With row 15 and top
 * index 0 it goes to 14, clamped to the last item.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NextPageListener extends SelectionAdapter {
  private AddressListDialog dialog;

  NextPageListener(AddressListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    int currentTopIndex;
    int n = (currentTopIndex = this.dialog.table.getTopIndex()) + this.dialog.row - 1;
    n = (n >= this.dialog.table.getItems().length) ? (this.dialog.table.getItems().length - 1) : n;
    this.dialog.table.setTopIndex(n);
    this.dialog.table.setSelection(n);
  }
}
