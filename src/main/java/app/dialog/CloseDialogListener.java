/*
 * Closes the address list popup's shell, which ends the event loop in its constructor so it goes
 * on to re-enable the parent.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseDialogListener extends SelectionAdapter {
  private AddressListDialog dialog;

  CloseDialogListener(AddressListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    this.dialog.shell.close();
  }
}
