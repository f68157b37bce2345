/*
 * Moves back by row - 1, the reverse of the next-page step: from top index 20 with row 15 it goes
 * to 6, and never below 0.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PreviousPageListener extends SelectionAdapter {
  private AddressListDialog dialog;

  PreviousPageListener(AddressListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    int currentTopIndex;
    int n = (currentTopIndex = this.dialog.table.getTopIndex()) - this.dialog.row + 1;
    n = (n <= 0) ? 0 : n;
    this.dialog.table.setTopIndex(n);
    this.dialog.table.setSelection(n);
  }
}
