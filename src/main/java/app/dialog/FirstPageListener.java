/*
 * Scrolls the address list table to row 0 and selects it, so the next or previous page step then
 * counts from the start.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FirstPageListener extends SelectionAdapter {
  private AddressListDialog dialog;

  FirstPageListener(AddressListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    this.dialog.table.setTopIndex(0);
    this.dialog.table.setSelection(0);
  }
}
