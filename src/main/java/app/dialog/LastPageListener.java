/*
 * Scrolls to and selects the last row of the address list table, or index 0 when it has no items;
 * with 20 rows it selects index 19.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LastPageListener extends SelectionAdapter {
  private AddressListDialog dialog;

  LastPageListener(AddressListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    this.dialog.table.setTopIndex((this.dialog.table.getItems().length > 0)
        ? (this.dialog.table.getItems().length - 1) : 0);
    this.dialog.table.setSelection((this.dialog.table.getItems().length > 0)
        ? (this.dialog.table.getItems().length - 1) : 0);
  }
}
